package com.losangeles.night;

/**
 * What a password pad reports to the screen that shows it.
 */
public interface PasswordInput {

    interface OnOperateListener {
        void onCancel();

        void onPasswordSet(String password);
    }
}
