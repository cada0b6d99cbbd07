/*
 * Dialog that collects an account name and a password and hands them to the host LoginActivity.
 * onAttach captures the host, and onCreateDialog then builds the view holder from contentView,
 * fills in the last saved account and wires the listeners, in that order because both later steps
 * read views. Focus and text listeners keep the clear button and the field borders in step with
 * the inputs. The sign-in button shows the host's loading state, passes both texts to
 * loginWithPassword and closes the dialog.
 */
package com.pelrelio.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.model.AccountInfo;
import com.pelrelio.myutil.account.info.AccountInfoLoader;
import com.pelrelio.widget.PopupDialogFragment;
import com.pelrelio.widget.editview.PasswordText;

public class LoginFragment extends PopupDialogFragment {

    /**
     * Holder for all dialog views; it is null until onCreateDialog runs, so no listener can be
     * bound before then.
     */
    LoginViews views;

    /**
     * Host activity, set in onAttach; it stays null when the host is not a LoginActivity, because
     * the failed cast is caught and ignored.
     */
    LoginActivity loginActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            loginActivity = (LoginActivity) context;
        } catch (Exception ignore) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // contentView comes from PopupDialogFragment and is read right after super returns, so it
        // must already be set by then.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        views = new LoginViews(contentView);
        showSavedAccount();
        bindListeners();
        return dialog;
    }

    private void showSavedAccount() {
        // Only a saved account whose type is 0 is shown; other types or no record leave both
        // fields unchanged. The password field is cleared rather than filled from storage.
        AccountInfo accountInfo = AccountInfoLoader.loadLastAccount(getContext());
        if (accountInfo != null && accountInfo.type == 0) {
            views.accountInput.setText(accountInfo.account);
            views.pswInput.setText("");
        }
    }

    private void bindListeners() {

        views.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the clear button appears only if the field has text, and it hides when
                // focus leaves; the text watcher covers edits made while focused.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(views.accountInput.getText().toString()))
                        views.clearButton.setVisibility(View.VISIBLE);
                } else {
                    views.clearButton.setVisibility(View.GONE);
                }

                // The focused field gets the normal2 border, and it goes back to the normal border
                // when focus leaves.
                if (hasFocus) {
                    views.layoutAccount.setBackgroundResource(R.drawable.bg_rect_round_normal2);
                } else {
                    views.layoutAccount.setBackgroundResource(R.drawable.bg_rect_round_normal);
                }

            }
        });

        // Same border switch for the password row.
        views.pswInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    views.layoutPsw.setBackgroundResource(R.drawable.bg_rect_round_normal2);
                } else {
                    views.layoutPsw.setBackgroundResource(R.drawable.bg_rect_round_normal);
                }
            }
        });

        //dropdown
        views.accountInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

        });
        views.accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text makes the clear button INVISIBLE, keeping its space, while focus loss
                // uses GONE; non-empty text shows the button only while the field has focus.
                if (TextUtils.isEmpty(editable.toString()))
                    views.clearButton.setVisibility(View.INVISIBLE);
                else if (views.accountInput.hasFocus()) {
                    views.clearButton.setVisibility(View.VISIBLE);
                }

            }
        });
        views.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also wipes the password, and the watcher then hides the
                // clear button because the account text is empty.
                views.accountInput.setText("");
                views.pswInput.setText("");
            }
        });
        views.dropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        views.pswVisibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PasswordText keeps its own visible flag. The icon, the flag and the input type
                // are switched together, so the next tap reads the new state.
                if (views.pswInput.getPswVisible()) {
                    views.pswVisibleIcon.setBackground(getResources().getDrawable(R.drawable.unshowpsw));
                    views.pswInput.setPswVisible(false);
                    views.pswInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    views.pswVisibleIcon.setBackground(getResources().getDrawable(R.drawable.showpsw));
                    views.pswInput.setPswVisible(true);
                    views.pswInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        views.forgotPswText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginActivity.cancelLoading();
            }
        });
        views.signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginActivity.registerAlarmReceiver();
            }
        });

        views.signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before the login starts, and the dialog is dismissed as soon as
                // loginWithPassword returns, without waiting for any later result.
                loginActivity.showLoading();
                loginActivity.loginWithPassword(views.accountInput.getText().toString(), views.pswInput.getText().toString());
                dismiss();
            }
        });
    }

    /**
     * Looks up each dialog view once by id; the casts require the layout's views under those ids
     * to be these widget types.
     */
    private static class LoginViews {
        private LinearLayout layoutAccount;
        private AutoCompleteTextView accountInput;
        private LinearLayout clearButton;
        private LinearLayout dropDown;
        private LinearLayout layoutPsw;
        private PasswordText pswInput;
        private LinearLayout pswVisibleButton;
        private ImageView pswVisibleIcon;
        private TextView signInButton;
        private TextView forgotPswText;
        private TextView signUpText;

        public LoginViews(View contentView) {
            layoutAccount = (LinearLayout) contentView.findViewById(R.id.vLayoutAccount);
            accountInput = (AutoCompleteTextView) contentView.findViewById(R.id.vAccount);
            clearButton = (LinearLayout) contentView.findViewById(R.id.vClear);
            dropDown = (LinearLayout) contentView.findViewById(R.id.vDropDown);
            layoutPsw = (LinearLayout) contentView.findViewById(R.id.vLayoutPsw);
            pswInput = (PasswordText) contentView.findViewById(R.id.vPsw);
            pswVisibleButton = (LinearLayout) contentView.findViewById(R.id.vPswVisible);
            pswVisibleIcon = (ImageView) contentView.findViewById(R.id.vPswVisibleIron);
            signInButton = (TextView) contentView.findViewById(R.id.vSignIn);
            forgotPswText = (TextView) contentView.findViewById(R.id.vForgotPsw);
            signUpText = (TextView) contentView.findViewById(R.id.vSignUp);
        }
    }

}
