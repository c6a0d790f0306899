/*
 * Finds the fragment that owns a given Android view. findFragmentForView uses collectFragments to
 * gather every fragment that has a view, starting from the activity's support fragment manager and
 * recursing into child fragment managers. It then walks up from the view through its parents and
 * returns the first fragment whose root view is the current view. The walk stops at the activity's
 * content view. ifBothNotNull is a small helper that calls a block only when both arguments are
 * present.
 */
package evvimex;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ViewFragments {

    /**
     * Extension to find the enclosing fragment for a [View].
     */
    public static final Fragment findFragmentForView(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");

        // The view's context has to be a FragmentActivity
        Context context = view.getContext();
        // For any context other than a FragmentActivity, the method returns null without
        // searching.
        FragmentActivity fragmentActivity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        if (fragmentActivity == null) {
            return null;
        }
        // The list holds top-level fragments first, then children level by level. The match is on
        // the exact root view, and the walk starts at the view itself, so the nearest enclosing
        // fragment is found first.
        List<Fragment> fragments = collectFragments(fragmentActivity.getSupportFragmentManager().getFragments());
        View contentView = fragmentActivity.findViewById(android.R.id.content);

        Fragment found = null;
        View currentView = view;

        // Walk up the view tree until a fragment's root view matches
        while (!Intrinsics.areEqual(currentView, contentView)) {
            Iterator<Fragment> it = fragments.iterator();
            Fragment fragment;
            while (true) {
                if (!it.hasNext()) {
                    fragment = null;
                    break;
                }
                fragment = it.next();
                if (Intrinsics.areEqual(fragment.getView(), currentView)) {
                    break;
                }
            }
            found = fragment;
            if (found != null) {
                return found;
            }
            ViewParent parent = currentView.getParent();
            // At the top of a hierarchy the parent is not a View, which ends the walk with null.
            currentView = parent instanceof View ? (View) parent : null;
            if (currentView == null) {
                return found;
            }
        }
        return found;
    }

    /**
     * Recursively collect fragments and their child fragments.
     */
    private static final List<Fragment> collectFragments(List<? extends Fragment> fragments) {
        // A null or empty level ends the recursion.
        if (fragments == null || fragments.isEmpty()) {
            return CollectionsKt.emptyList();
        } else {
            ArrayList filtered = new ArrayList();
            Iterator it = fragments.iterator();

            while (it.hasNext()) {
                Object element = it.next();
                Fragment fragment = (Fragment) element;
                // A fragment without a view is dropped, and its child fragments are never visited.
                if ((fragment != null ? fragment.getView() : null) != null) {
                    filtered.add(element);
                }
            }

            List viewFragments = CollectionsKt.filterNotNull(filtered);
            Collection<List<Fragment>> childFragmentsLists = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(
                    viewFragments,
                    10
            ));

            for (Object element : viewFragments) {
                childFragmentsLists.add(((Fragment) element).getChildFragmentManager().getFragments());
            }
            return CollectionsKt.plus(
                    viewFragments, collectFragments(CollectionsKt.flatten(childFragmentsLists))
            );
        }
    }

    public static final <T1, T2, R> R ifBothNotNull(T1 first, T2 second, Function2<? super T1, ? super T2, ? extends R> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        // block is invoked only when both arguments are non-null; otherwise the result is null and
        // block is not called.
        return first != null && second != null ? (R) block.invoke(first, second) : null;
    }
}
