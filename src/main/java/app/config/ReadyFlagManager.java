/*
 * Single shared holder of a ready flag that observers can watch. readyState has no value until
 * markReady first posts true, and nothing in this class resets it. Because the value is posted,
 * markReady can be called from any thread.
 */
package app.config;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ReadyFlagManager {

    public static final Companion Companion = new Companion(null);

    public static final ReadyFlagManager instance = new ReadyFlagManager();

    public final MutableLiveData<Boolean> readyState = new MutableLiveData<>();

    public ReadyFlagManager() {
        new MutableLiveData<>();
    }

    /**
     * Returned under the read-only LiveData type so callers can observe but not post.
     */
    public final LiveData<Boolean> getReadyState() {
        return this.readyState;
    }

    public static final ReadyFlagManager getInstance() {
        return instance;
    }

    public final void markReady() {
        this.readyState.postValue(true);
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ReadyFlagManager getInstance() {
            return ReadyFlagManager.getInstance();
        }
    }
}
