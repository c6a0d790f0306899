/*
 * Exception for components that depend on each other in a loop; its message lists the components
 * involved and the same list is kept in cycle.
 */
package app.dependency;

import com.google.firebase.components.Component;
import com.google.firebase.components.DependencyException;

import java.util.Arrays;
import java.util.List;

public class DependencyCycleException extends DependencyException {
    private final List<Component<?>> cycle;

    public DependencyCycleException(List<Component<?>> builders) {
        super("Dependency cycle detected: " + Arrays.toString(builders.toArray()));
        this.cycle = builders;
    }
}
