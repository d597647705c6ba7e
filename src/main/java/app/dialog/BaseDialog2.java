package app.dialog;

import android.app.Dialog;

public final class BaseDialog2 extends Dialog {

    /**
     * Hands a null Context to the Dialog constructor; this is the only constructor declared.
     */
    protected BaseDialog2() {
        super(null);
    }

}
