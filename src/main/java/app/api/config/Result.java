/*
 * Result type with two subclasses: Success carries a payload, and Error carries an integer code
 * and a non-null message. Both subclasses define value equality and hashing over their fields.
 */
package app.api.config;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * 结果封装类
 * 表示成功或失败状态
 */
public abstract class Result<T> {
    
    public Result() {
    }
    
    @Override
    public String toString() {
        String s;
        // Formats by subtype, and any subclass other than Success or Error reaches the throw. Both
        // shown subclasses override this with their own format.
        if (this instanceof Success) {
            s = "Success[data=" + ((Success) this).getData() + "]";
        } else {
            if (!(this instanceof Error)) {
                throw new NoWhenBranchMatchedException();
            }
            Error error = (Error) this;
            s = "Error[code=" + error.getCode() + ", msg=" + error.getMessage() + "]";
        }
        return s;
    }
    
    /**
     * 成功结果
     */
    public static final class Success<T> extends Result<T> {
        public final T data;
        
        public Success(T data) {
            super();
            this.data = data;
        }
        
        public final T getData() {
            return data;
        }
        
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Success)) return false;
            Success<?> success = (Success<?>) o;
            // Intrinsics.areEqual handles null, so two Success values with null data are equal;
            // the generic type argument is not compared.
            return Intrinsics.areEqual(data, success.data);
        }
        
        @Override
        public int hashCode() {
            // Null data hashes to 0, which matches equals treating two nulls as equal.
            return data != null ? data.hashCode() : 0;
        }
        
        @Override
        public String toString() {
            return "Success(data=" + data + ")";
        }
    }
    
    /**
     * 错误结果
     */
    public static final class Error<T> extends Result<T> {
        public final int code;
        public final String message;
        
        public Error(int code, String msg) {
            super();
            // A null msg throws here before any field is set, so message is never null on a
            // constructed Error.
            Intrinsics.checkNotNullParameter(msg, "msg");
            this.code = code;
            this.message = msg;
        }
        
        public final int getCode() {
            return code;
        }
        
        public final String getMessage() {
            return message;
        }
        
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Error)) return false;
            Error error = (Error) o;
            // Both code and message must match, e.g. (1, "x") equals (1, "x") but not (2, "x").
            return code == error.code && Intrinsics.areEqual(message, error.message);
        }
        
        @Override
        public int hashCode() {
            int result = code;
            // Uses the usual 31-multiplier combination: code 2 with message m gives 62 +
            // m.hashCode().
            result = 31 * result + (message != null ? message.hashCode() : 0);
            return result;
        }
        
        @Override
        public String toString() {
            return "Error(code=" + code + ", msg=" + message + ")";
        }
    }
}
