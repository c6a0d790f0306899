/*
 * Checks a list of component builders for dependency cycles. collectNodes turns each builder into
 * one node, indexes it by every interface it provides and links nodes in both directions along
 * direct dependencies. validate then repeatedly takes a node that reports isRoot, detaches it from
 * the nodes it depends on, and counts it; if fewer nodes are taken than builders were given, the
 * nodes left in the middle are thrown as a DependencyCycleException.
 */
package app.dependency;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DependencyGraph {

    // Visits the graph starting from its roots; components left unvisited form a dependency cycle.
    static void validate(List<ComponentBuilder<?>> components) {
        Set<ComponentNode> allNodes = collectNodes(components);
        // The work set is seeded with every node that already reports isRoot.
        Set<ComponentNode> unvisited = filterReady(allNodes);

        int visitedCount = 0;
        // Each taken node is removed from the dependents of its dependencies, and a dependency
        // that then reports isRoot joins the work set.
        while (unvisited.isEmpty() == false) {
            ComponentNode currentNode = unvisited.iterator().next();
            unvisited.remove(currentNode);
            visitedCount++;
            for (ComponentNode node : currentNode.getDependencies()) {
                node.removeDependent(currentNode);
                if (node.isRoot()) {
                    unvisited.add(node);
                }
            }
        }

        // Example: three builders where none reports isRoot at the start leave the loop unrun, so
        // visitedCount 0 differs from 3 and the exception is thrown.
        if (visitedCount == components.size()) {
            return;
        }

        List<ComponentBuilder<?>> cycle = new ArrayList<>();
        for (ComponentNode node : allNodes) {
            // Nodes that are neither root nor leaf after the loop are the ones reported as the
            // cycle.
            if (!node.isRoot() && !node.isLeaf()) {
                cycle.add(node.getComponent());
            }
        }
        throw new DependencyCycleException(cycle);
    }

    private static Set<ComponentNode> filterReady(Set<ComponentNode> allNodes) {
        Set<ComponentNode> ready = new HashSet<>();
        for (ComponentNode node : allNodes) {
            if (node.isRoot()) {
                ready.add(node);
            }
        }
        return ready;
    }

    private static Set<ComponentNode> collectNodes(List<ComponentBuilder<?>> components) {
        // Maps each interface and set flag pair to the nodes that provide it.
        Map<DependencyKey, Set<ComponentNode>> nodeMap = new HashMap<>(components.size());
        for (ComponentBuilder<?> component : components) {
            ComponentNode node = new ComponentNode(component);
            for (Class<?> iface : component.getProvidedInterfaces()) {
                // The key's set flag is the negation of isValue, so only components that are not
                // values may share a key; a second provider of a non-set key throws
                // IllegalArgumentException.
                DependencyKey key = new DependencyKey(iface, !component.isValue());
                if (!nodeMap.containsKey(key)) {
                    nodeMap.put(key, new HashSet<ComponentNode>());
                }
                Set<ComponentNode> set = nodeMap.get(key);
                if (!set.isEmpty() && !key.set) {
                    throw new IllegalArgumentException(
                            String.format("Multiple components provide %s.", iface));
                }
                set.add(node);
            }
        }

        for (Set<ComponentNode> providers : nodeMap.values()) {
            for (ComponentNode componentNode : providers) {
                for (Dependency dependency : componentNode.getComponent().getDependencies()) {
                    // Only direct dependencies create edges, and a dependency with no provider is
                    // skipped here rather than reported.
                    if (!dependency.isDirect()) {
                        continue;
                    }
                    DependencyKey dependencyKey =
                            new DependencyKey(dependency.getAnInterface(), dependency.isSet());
                    Set<ComponentNode> matchingComponents = nodeMap.get(dependencyKey);
                    if (matchingComponents == null) {
                        continue;
                    }
                    for (ComponentNode node : matchingComponents) {
                        // Edges are stored both ways so validate can walk dependencies and update
                        // dependents.
                        componentNode.addDependency(node);
                        node.addDependent(componentNode);
                    }
                }
            }
        }

        Set<ComponentNode> result = new HashSet<>();
        // A node that provides several interfaces sits in several sets, but the HashSet result
        // holds it once.
        for (Set<ComponentNode> components1 : nodeMap.values()) {
            result.addAll(components1);
        }
        return result;
    }
}
