/*
 * Callbacks for the login screen; LoginModel reports results through onSeccess and onFail.
 */
package com.dravinix.up.login.view;

public interface LoginView {
    void showSuccessInfo(String desc);

    void showErrorInfo(String error);

    void showLoadingView();

    void closeLoadingView();

    void showToast();

    void enterActivity();

    void onSeccess();

    void onFail(String s);
}
