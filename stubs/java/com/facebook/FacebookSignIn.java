// Stand-in for the Facebook sign-in, a sign-in service that can't be had here: a plain dialog asks
// for the name, email and gender that the account would hand over and answers with them and an id
// made for that account from its email. Cancelling answers nothing.
package com.facebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FacebookSignIn {

    /** Receives the account once the user has signed in. */
    public interface Callback {
        void onSignedIn(String id, String name, String email, String gender);
    }

    public static void signIn(Context context, final Callback callback) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(form, "Name");
        final EditText email = field(form, "Email");
        final EditText gender = field(form, "Gender");
        new AlertDialog.Builder(context).setTitle("Sign in with Facebook").setView(form)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String mail = email.getText().toString();
                        String id = Long.toString(mail.trim().toLowerCase().hashCode() & 0xffffffffL);
                        callback.onSignedIn(id, name.getText().toString(), mail, gender.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static EditText field(LinearLayout form, String hint) {
        EditText field = new EditText(form.getContext());
        field.setHint(hint);
        form.addView(field);
        return field;
    }
}
