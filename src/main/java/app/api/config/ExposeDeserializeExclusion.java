/*
 * Gson exclusion rule for reading JSON: a field is skipped only when it carries @Expose with
 * deserialize set to false.
 */
package app.api.config;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;

public final class ExposeDeserializeExclusion implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        if (f != null) {
            Expose annotation = f.getAnnotation(Expose.class);
            if (annotation != null) {
                boolean deserialize = annotation.deserialize();
                
                return !deserialize;
            }
        }
        // Fields without @Expose, and a null attribute, are not skipped, so unannotated fields
        // still take part in deserialization.
        return false;
    }
    
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
