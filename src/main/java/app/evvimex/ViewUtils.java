/*
 * Finds the AndroidX Fragment whose root view contains a given View. It collects every fragment
 * that has a view across the activity's fragment tree, then walks up the view's parents until one
 * of them is a fragment root. It also offers a helper that runs a function only when two values
 * are both non-null.
 */
package app.evvimex;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function2;

public final class ViewUtils {

    /**
     * Viewを持つFragmentとその子Fragmentを再帰的に集める。
     */
    private static List<Fragment> collectFragments(List<? extends Fragment> fragments) {
        // Null or empty input ends the recursion with an empty list.
        if (fragments != null && !fragments.isEmpty()) {
            List<Fragment> allFragments = new ArrayList<>();
            for (Fragment fragment : fragments) {
                // Fragments without a view are dropped along with their children, because only the
                // kept fragments are searched for child fragments.
                if (fragment != null && fragment.getView() != null) {
                    allFragments.add(fragment);
                }
            }
            List<Fragment> childFragments = new ArrayList<>();
            for (Fragment fragment : allFragments) {
                childFragments.addAll(fragment.getChildFragmentManager().getFragments());
            }
            // The result is ordered level by level: the given fragments first, then their
            // children, then grandchildren.
            List<Fragment> result = new ArrayList<>(allFragments);
            result.addAll(collectFragments(childFragments));
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * 指定したViewを保持するFragmentを取得する。
     */
    public static Fragment findParentFragment(View view) {
        Context context = view.getContext();
        // The view's context must itself be a FragmentActivity; any other context returns null.
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        if (activity == null) {
            return null;
        }
        List<Fragment> allFragments = collectFragments(activity.getSupportFragmentManager().getFragments());
        View rootView = activity.findViewById(android.R.id.content);
        View current = view;
        Fragment result = null;
        // The walk starts at the view itself and matches each fragment's root by equality, so the
        // nearest enclosing fragment wins. The content root itself is never matched. Reaching that
        // root, or a parent that is not a View, returns null.
        while (!Objects.equals(current, rootView)) {
            Fragment matched = null;
            for (Fragment fragment : allFragments) {
                if (Objects.equals(fragment.getView(), current)) {
                    matched = fragment;
                    break;
                }
            }
            result = matched;
            if (result != null) {
                return result;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
            if (current == null) {
                return result;
            }
        }
        return result;
    }

    /**
     * 2つの値がともにnullでない場合のみblockを実行し、その結果を返す。
     */
    public static <T1, T2, R> R ifBothNotNull(T1 first, T2 second,
                                             Function2<? super T1, ? super T2, ? extends R> block) {
        // block is called only when both values are non-null; otherwise null is returned, which
        // callers cannot tell apart from a null result of block.
        return first != null && second != null ? block.invoke(first, second) : null;
    }
}
