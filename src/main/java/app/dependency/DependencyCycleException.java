package app.dependency;

import java.util.Arrays;
import java.util.List;

public class DependencyCycleException extends GraphException {
    private final List<ComponentBuilder<?>> cycle;

    public DependencyCycleException(List<ComponentBuilder<?>> builders) {
        super("Dependency cycle detected: " + Arrays.toString(builders.toArray()));
        // Keeps the caller's list itself; the message is built from it beforehand.
        this.cycle = builders;
    }
}
