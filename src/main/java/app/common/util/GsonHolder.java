/*
 * Provides one lazily built Gson through getGson: the kotlin Lazy in gson runs GsonFactory.invoke
 * on first access and hands back the cached result afterwards. The factory registers two exclusion
 * strategies that read a field's @Expose annotation, one when writing JSON and one when reading
 * it, and turns on writing of null fields. Fields with no @Expose are kept in both directions,
 * unlike Gson's own expose-only mode.
 */
package app.common.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public final class GsonHolder {

    public static final GsonHolder instance = new GsonHolder();
    public static final kotlin.Lazy gson = kotlin.LazyKt.lazy(GsonFactory.INSTANCE);

    public static final class SerializeExclusion implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // A field is skipped only when it carries @Expose with serialize = false; a missing
            // annotation or null attributes keep it.
            boolean skip = false;
            if (f != null) {
                Expose expose = f.getAnnotation(Expose.class);
                if (expose != null) {
                    skip = !expose.serialize();
                }
            }
            return skip;
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return false;
        }
    }

    public static final class DeserializeExclusion implements ExclusionStrategy {

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Same test against the deserialize flag, so a field can be written to JSON yet
            // ignored when reading.
            boolean skip = false;
            if (f != null) {
                Expose expose = f.getAnnotation(Expose.class);
                if (expose != null) {
                    skip = !expose.deserialize();
                }
            }
            return skip;
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return false;
        }
    }

    public static final class GsonFactory extends kotlin.jvm.internal.Lambda<Gson> implements kotlin.jvm.functions.Function0<Gson> {

        public static final GsonFactory INSTANCE = new GsonFactory();

        @Override
        public final Gson invoke() {
            return new GsonBuilder()
                    .addSerializationExclusionStrategy(new SerializeExclusion())
                    .addDeserializationExclusionStrategy(new DeserializeExclusion())
                    .serializeNulls().create();
        }

        public GsonFactory() {
            super(0);
        }
    }

    public final Gson getGson() {
        return (Gson) gson.getValue();
    }
}
