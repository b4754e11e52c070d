/*
 * Shows a new-version dialog whose wording and buttons follow the update type in AdConfig. Type 0
 * suggests an update that can be dismissed, and any other value forces it. The type and update URL
 * are read once when the dialog is built, and in the forced case both buttons finish the activity
 * and end the process.
 */
package garvivio.bananaone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import garvivio.bananaone.res.AppResourceIds;
import garvivio.bananaone.util.AdConfig;
import garvivio.bananaone.util.AdViewUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private static UpdateDialog instance;
    private Context context;
    private AdConfig prefs;
    private TextView titleView, messageView;
    private Button updateButton, cancelButton;
    private int forceLevel;
    private String updateUrl;

    /**
     * The last context passed is kept. Calls with the same context return the same dialog; another
     * context gets a new dialog with its own texts.
     */
    public static UpdateDialog getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new UpdateDialog(context);
        }
        return instance;
    }

    private UpdateDialog(Context context) {
        super(context, AppResourceIds.Style.FullDialog);
        this.context = context;
        this.prefs = AdConfig.getInstance(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResourceIds.Layout.dialog_update);
        titleView = (TextView) findViewById(AppResourceIds.Id.myTextViewTitle);
        messageView = (TextView) findViewById(AppResourceIds.Id.myTextViewMsg);
        updateButton = (Button) findViewById(AppResourceIds.Id.myButtonUpdate);
        cancelButton = (Button) findViewById(AppResourceIds.Id.myButtonCancel);
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        titleView.setText(context.getString(AppResourceIds.String.new_version));
        // Read only here, so a later change in AdConfig reaches only a dialog built for a new
        // context.
        forceLevel = prefs.getUpdateType();
        if (forceLevel == 0) {
            messageView.setText(context.getString(AppResourceIds.String.suggest_update));
        } else {
            messageView.setText(context.getString(AppResourceIds.String.force_update));
        }

        updateUrl = prefs.getUpdateUrl();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResourceIds.Id.myButtonCancel) {
            // In the forced case cancel finishes the activity, which needs an Activity context,
            // and System.exit(0) ends the process.
            if (forceLevel == 0) {
                dismiss();
            } else {
                ((Activity) context).finish();
                System.exit(0);
            }
        } else if (view.getId() == AppResourceIds.Id.myButtonUpdate) {
            // A configured URL is used first; a null or empty one falls back to the store page for
            // this package.
            if (updateUrl != null && !updateUrl.equals("")) {
                AdViewUtils.openUrl(context, updateUrl);
            } else {
                AdViewUtils.openStorePage(context, context.getPackageName());
            }
            if (forceLevel == 0) {
                dismiss();
            } else {
                ((Activity) context).finish();
                System.exit(0);
            }
        }
    }
}
