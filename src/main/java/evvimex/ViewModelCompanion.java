/*
 * Stateless companion holder for EvviMexViewModel; both constructors produce an instance with no
 * fields.
 */
package evvimex;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * リアルタイムマップViewModel コンパニオンオブジェクト
 *
 * EvviMexViewModelに対するコンパニオンオブジェクトの実装です。
 */
public final class ViewModelCompanion {

    private ViewModelCompanion() {
    }

    /**
     * The marker argument is ignored; it only selects this public overload, which delegates to the
     * private constructor.
     */
    public ViewModelCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
