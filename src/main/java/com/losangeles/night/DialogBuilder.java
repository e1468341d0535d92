package com.losangeles.night;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog with a title, a view and two buttons; the positive one calls the callback.
 */
public final class DialogBuilder {

    private final AlertDialog.Builder builder;
    private Callback callback;

    public DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder title(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public DialogBuilder customView(View view) {
        builder.setView(view);
        return this;
    }

    public DialogBuilder negativeText(int textId) {
        builder.setNegativeButton(textId, null);
        return this;
    }

    public DialogBuilder positiveText(int textId) {
        builder.setPositiveButton(textId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        return this;
    }

    public DialogBuilder callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }

    /**
     * Told when the positive button is pressed; a subclass adds what follows.
     */
    public abstract static class Callback {
        public void onConfirm() {
        }
    }
}
