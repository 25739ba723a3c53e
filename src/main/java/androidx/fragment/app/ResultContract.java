/*
 * Wraps one of three AndroidX result contracts, picked once at construction, and passes both calls
 * to it. Raw types leave input and output unchecked, so the caller must match them to the kind.
 * Kind 1 takes a String array of MIME types and returns a Uri. Kind 3 takes a permission name and
 * returns a Boolean. Any other kind takes an Intent and returns an ActivityResult.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Activity-result contract chosen by kind: 1 opens a document, 3 requests a permission, any other
 * kind starts an activity for its result.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ResultContract extends ActivityResultContract<Object, Object> {
    public final ActivityResultContract contract;

    public ResultContract(int kind) {
        switch (kind) {
            case 1:
                contract = new ActivityResultContracts.OpenDocument();
                break;
            case 3:
                contract = new ActivityResultContracts.RequestPermission();
                break;
            default:
                contract = new ActivityResultContracts.StartActivityForResult();
                break;
        }
    }

    @Override
    public final Intent createIntent(Context context, Object input) {
        return contract.createIntent(context, input);
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        return contract.parseResult(resultCode, intent);
    }
}
