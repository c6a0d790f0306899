/*
 * Decides which daily heartbeats are due when a component asks. Each query checks and records both
 * the component's own key and the global key in HeartBeatStorage, then folds the two flags into
 * one HeartBeatResult.
 */
package app.heartbeat;

import android.content.Context;

import app.dependency.Component;
import app.dependency.Dependency;

public class HeartBeatInfoImpl implements HeartBeatController {
    private final HeartBeatStorage heartBeatStorage;

    /**
     * Registers the controller with the container: Context is declared as required, and
     * HeartBeatComponentFactory builds the instance.
     */
    public static Component<HeartBeatController> getComponent() {
        return Component.builder(HeartBeatController.class).add(Dependency.required(Context.class)).factory(HeartBeatComponentFactory.getInstance()).build();
    }

    HeartBeatInfoImpl(Context context) {
        this.heartBeatStorage = HeartBeatStorage.getInstance(context);
    }

    @Override
    public HeartBeatResult getHeartBeatResult(String component) {
        // One timestamp serves both checks, so the component record and the global record store
        // the same time.
        long currentTimeMillis = System.currentTimeMillis();
        // Both checks run before the result is chosen, and each writes its record when due. A
        // second call for the same component within a day of the stored times therefore returns
        // NONE.
        boolean hearBeatComponent = this.heartBeatStorage.checkAndRecord(component, currentTimeMillis);
        boolean hearBeatGlobal = this.heartBeatStorage.isGlobalHeartBeatDue(currentTimeMillis);
        HeartBeatResult heartBeatResult = HeartBeatResult.NONE;
        // Example: if neither key exists yet, both are due and the result is COMBINED. A component
        // seen for the first time, while the global key was recorded an hour ago, gives SDK.
        if (hearBeatComponent && hearBeatGlobal) {
            heartBeatResult = HeartBeatResult.COMBINED;
        } else if (hearBeatGlobal) {
            heartBeatResult = HeartBeatResult.GLOBAL;
        } else if (hearBeatComponent) {
            heartBeatResult = HeartBeatResult.SDK;
        }
        return heartBeatResult;
    }
}
