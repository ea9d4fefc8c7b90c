/*
 * Ties a LoginView to a LoginModel it creates itself: login copies the phone and password into
 * that model and starts its request, and the model reports back through getView.
 */
package com.dravinix.up.login.presenter;

import com.dravinix.up.login.LoginUtil;
import com.dravinix.up.login.model.LoginModel;
import com.dravinix.up.login.view.LoginView;

public class LoginPresenter {
    private LoginModel mLoginInfo;
    private LoginView mLoginView;

    public LoginPresenter(LoginView LoginView) {
        mLoginView = LoginView;
        mLoginInfo = new LoginModel();
    }

    public boolean chckNet() {
        return LoginUtil.getNetWorkState();
    }


    public void login(String phone, String password) {
        mLoginInfo.setPhone(phone);
        mLoginInfo.setPassword(password);
        mLoginInfo.login(this);
    }

    public LoginView getView() {
        return mLoginView;
    }

}
