/*
 * Serializable wrapper that carries one Exception as an Intent extra; the Gson annotation gives
 * the field the JSON name extra_exception.
 */
package app.lock;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

/**
 * ExceptionData
 *
 */
public class ExceptionData implements Serializable {

    /**
     * 例外
     */
    @SerializedName("extra_exception")
    private Exception cause;

    /**
     * コンストラクタ
     *
     * @param cause 例外データ
     */
    public ExceptionData(Exception cause) {
        this.cause = cause;
    }

    /**
     * 例外を返すメソッドです。
     *
     * @return 例外
     */
    public Exception getCause() {
        return cause;
    }
}
