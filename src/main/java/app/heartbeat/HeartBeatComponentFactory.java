/*
 * Supplies the heartbeat controller to the dependency container. One shared factory instance
 * builds each controller from the container's Context.
 */
package app.heartbeat;

import android.content.Context;

import app.dependency.ComponentContainer;
import app.dependency.ComponentFactory;

final class HeartBeatComponentFactory implements ComponentFactory<HeartBeatController> {
    private static final HeartBeatComponentFactory INSTANCE = new HeartBeatComponentFactory();

    private HeartBeatComponentFactory() {
    }

    public static ComponentFactory<HeartBeatController> getInstance() {
        return INSTANCE;
    }

    @Override
    public HeartBeatController create(ComponentContainer container) {
        // Each call builds a new controller, but all of them share the single HeartBeatStorage
        // instance.
        return new HeartBeatInfoImpl(container.get(Context.class));
    }
}
