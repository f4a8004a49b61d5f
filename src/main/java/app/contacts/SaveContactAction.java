/*
 * Callback run with the messaging token that writes the contact's user document through
 * ContactSaveTransaction, then calls onComplete.
 */
package app.contacts;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.drareren.fenvebex.eccn2023.repository.networking.Contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SaveContactAction extends Lambda implements Function1 {
    final Contact contact;
    final Function0<Unit> onComplete;

    SaveContactAction(Contact contact, Function0<Unit> onComplete) {
        // Arity 1 tells Kotlin's Lambda base that this function takes one argument.
        super(1);
        this.contact = contact;
        this.onComplete = onComplete;
    }

    /**
     * onComplete runs only on success and is called without a null check, so callers pass a
     * non-null one.
     */
    private static void onTransactionComplete(Function0 onComplete, Task task) {
        if (task.isSuccessful()) {
            onComplete.invoke();
        }
    }

    public final void invoke(String token) {
        // The document id is the contact's authId.
        DocumentReference userRef = FirebaseFirestore.getInstance().collection("users").document(this.contact.getAuthId());
        FirebaseFirestore.getInstance().runTransaction(new ContactSaveTransaction(token, this.contact, userRef)).addOnCompleteListener(task -> onTransactionComplete(this.onComplete, task));
    }

    @Override
    public Object invoke(Object p1) {
        // Bridge for untyped Function1 calls; a non-String argument fails the cast.
        invoke((String) p1);
        return Unit.INSTANCE;
    }
}
