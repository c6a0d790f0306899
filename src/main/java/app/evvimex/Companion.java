/*
 * Supplies EvviMexFragment's tag as its name and builds a new EvviMexFragment on each
 * createFragment call.
 */
package app.evvimex;

/**
 * コンパニオンオブジェクト。
 */
public final class Companion {

    Companion() {
    }

    public String getName() {
        return EvviMexFragment.getTAG();
    }

    /**
     * リアルタイムMapFragmentの生成を行う。
     * @return リアルタイムMapFragment
     */
    public EvviMexFragment createFragment() {
        return new EvviMexFragment();
    }
}
