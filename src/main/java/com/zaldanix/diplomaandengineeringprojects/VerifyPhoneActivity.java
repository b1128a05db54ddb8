/*
 * Signs a user in by phone number with Firebase. onCreate skips straight to HomeActivity once the
 * "Signup" preference flag is set; otherwise it starts verification of the number from the
 * "mobilenumber" extra, using callbacks built by setUpVerificatonCallbacks. onCodeSent stores the
 * verification id and resend token. Either onVerificationCompleted or verifyCode passes a
 * credential to signInWithPhoneAuthCredential. signin then checks the typed text against smsCode
 * and, if a Firebase user exists, opens HomeActivity and saves the phone and flag so later
 * launches skip this screen.
 */
package com.zaldanix.diplomaandengineeringprojects;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class VerifyPhoneActivity extends AppCompatActivity {
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private String phoneVerificationId;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private FirebaseAuth fbAuth;
    String smsCode, phone;
    SharedPreferences sp;

    Button resendotp;
    EditText editText;
    ProgressBar progressBar;
    ImageView img;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        sp = getSharedPreferences("Signup", MODE_PRIVATE);
        resendotp = findViewById(R.id.buttonresend);
        // The button stays disabled until onCodeSent enables it, because resendToken is still null
        // before then.
        resendotp.setEnabled(false);

        // signin writes this flag. Returning here keeps onCreate from finding the views or
        // starting a verification request.
        if (sp.getBoolean("Signup", false)) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        progressBar=findViewById(R.id.progressbar);
        img = findViewById(R.id.imageviewverify);
        editText = findViewById(R.id.editTextCode);
        fbAuth = FirebaseAuth.getInstance();
        phone = getIntent().getStringExtra("mobilenumber");
        // The callbacks object must exist before verifyPhoneNumber below, which receives it as an
        // argument.
        setUpVerificatonCallbacks();

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,                  //Phone number to verify
                60L,               //Timeout duration
                TimeUnit.SECONDS,   //Unit of timeout
                this,           //Activity (for callback binding)
                verificationCallbacks);


    }

    private void setUpVerificatonCallbacks() {
        verificationCallbacks =
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    @Override
                    public void onVerificationCompleted(
                            PhoneAuthCredential credential) {

                        // smsCode is set here and after any successful sign-in. signin compares the
                        // typed code against it.
                        smsCode = credential.getSmsCode();
                        signInWithPhoneAuthCredential(credential);

                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Only these two exception types get distinct log lines. Every failure
                        // still hides the progress bar and shows the exception message.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            Log.d("Invalid credential", "Invalid credential: "
                                    + e.getLocalizedMessage());
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            Log.d("Invalid credential", "SMS Quota exceeded.");
                        }
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCodeSent(String verificationId,
                                           PhoneAuthProvider.ForceResendingToken token) {
                        resendotp.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        // verifyCode needs this id to build a credential from the typed code;
                        // until it is set, verifyCode does nothing.
                        phoneVerificationId = verificationId;
                        Log.e("verificationId", verificationId);
                        // resendcode passes this token back to verifyPhoneNumber.
                        resendToken = token;
                    }
                };
    }
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // The result arrives asynchronously. Until onComplete runs with success, smsCode keeps its
        // old value, so signin pressed earlier finds no match.
        fbAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                // On failure, only an invalid credential produces a toast; other sign-in errors
                // are ignored silently.
                if (task.isSuccessful()) {
                    // Sign in success
                    Log.e("PhoneNumber", task.getResult().getUser().getPhoneNumber());
                    progressBar.setVisibility(View.INVISIBLE);
                    // Also a code typed and verified by hand lets signin go on.
                    smsCode = credential.getSmsCode();

                } else {
                    // Sign in failed
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        // The verification code entered was invalid
                        Toast.makeText(getApplicationContext(),"invalid code",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Builds a credential from the stored verification id and whatever text was typed. Firebase
     * then judges the code during sign-in.
     */
    public void verifyCode(View view) {
        String code = editText.getText().toString();
        // phoneVerificationId is assigned only in onCodeSent; before a code has been sent there is
        // nothing to verify.
        if (phoneVerificationId == null) {
            return;
        }
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(phoneVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Two conditions must hold: the typed text must equal smsCode, and a Firebase user must be
     * signed in. If smsCode is still null, for example because no sign-in has succeeded, equals
     * returns false and nothing happens. For example, with smsCode "123456" and a current user,
     * typing "123456" proceeds to HomeActivity.
     */
    public void signin(View view) {
        String code = editText.getText().toString();
        if(code.equals(smsCode)){
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                Intent i = new Intent(this, HomeActivity.class);
                // Clearing the task means Back from HomeActivity cannot return to this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                // finish() does not end this method, so the preferences below are still written.
                // commit() writes them synchronously.
                phone = getIntent().getStringExtra("mobilenumber");
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("Phone", phone);
                editor.putBoolean("Signup", true);
                editor.commit();

            }
            else {
                Toast.makeText(getApplicationContext(),"invalid code",Toast.LENGTH_SHORT).show();
            }
        }
    }
        /**
         * Shows the progress bar again; onCodeSent or onVerificationFailed hides it. The request
         * reuses resendToken, which onCodeSent stored; the button that calls this method stays
         * disabled until then.
         */
        public void resendcode (View view){
            progressBar.setVisibility(View.VISIBLE);
            phone = getIntent().getStringExtra("mobilenumber");
            // Builds a fresh callbacks object, so results for the resend request reach the same
            // handlers as the first request.
            setUpVerificatonCallbacks();

            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phone,            // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    this,               // Activity (for callback binding)
                    verificationCallbacks,         // OnVerificationStateChangedCallbacks
                    resendToken);
        }
    }
