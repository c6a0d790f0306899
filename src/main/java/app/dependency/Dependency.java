/*
 * Immutable value describing one component dependency: the interface needed, whether it is
 * optional, required or a set, and whether it is direct. Instances come only from the three static
 * factories, since the constructor is private, and equals, hashCode and toString are all derived
 * from the three fields.
 */
package app.dependency;

import com.google.firebase.components.Preconditions;

public final class Dependency {

    private final Class<?> anInterface;
    /**
     * 0 means optional, 1 required and 2 set, as assigned by the factories.
     */
    private final int type;
    /**
     * Every factory passes 0, so isDirect returns true for every instance.
     */
    private final int direct;

    private Dependency(Class<?> anInterface, int type, int direct) {
        // A null interface is rejected here, which lets equals, hashCode and toString use it
        // without null checks.
        this.anInterface = Preconditions.checkNotNull(anInterface, "Null dependency anInterface.");
        this.type = type;
        this.direct = direct;
    }

    public static Dependency optional(Class<?> anInterface) {
        return new Dependency(anInterface, 0, 0);
    }

    public static Dependency required(Class<?> anInterface) {
        return new Dependency(anInterface, 1, 0);
    }

    public static Dependency setOf(Class<?> anInterface) {
        return new Dependency(anInterface, 2, 0);
    }

    public Class<?> getAnInterface() {
        return this.anInterface;
    }

    public boolean isDirect() {
        return this.direct == 0;
    }

    public boolean isRequired() {
        return this.type == 1;
    }

    public boolean isSet() {
        return this.type == 2;
    }

    @Override
    public boolean equals(Object o) {
        boolean isDependency = o instanceof Dependency;
        boolean result = false;

        if (isDependency) {
            Dependency other = (Dependency) o;
            // Class objects are compared by identity, which matches what Class.equals does.
            if (this.anInterface == other.anInterface &&
                    this.type == other.type &&
                    this.direct == other.direct) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Folds the three fields together with the multiplier 1000003, so objects equal under
        // equals always hash alike.
        return ((this.anInterface.hashCode() ^ 1000003) * 1000003 ^ this.type) *
                1000003 ^ this.direct;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Dependency{anInterface=")
                .append(anInterface)
                .append(", type=");
        int type = this.type;
        char[] lookup;
        // Any type other than 0 or 1 prints as set.
        if (type == 1) {
            lookup = "required".toCharArray();
        } else {
            if (type == 0) {
                lookup = "optional".toCharArray();
            } else {
                lookup = "set".toCharArray();
            }
        }
        return builder.append(lookup).append(", direct=").append(this.direct == 0).append("}").toString();
    }
}
