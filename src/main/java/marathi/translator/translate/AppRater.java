/*
 * Asks the user, in a Yes/No dialog that cannot be dismissed any other way, whether to open the
 * running app's store listing, and opens it with a view intent on Yes. rateApp builds the listing
 * address from the package name, then hands it and the dialog text to showLinkDialog, which can
 * also be called directly with any link. Errors in either step are printed rather than thrown.
 */
package marathi.translator.translate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class AppRater {
    /**
     * Holds the last context passed to rateApp. Each call overwrites it, and it is read only
     * within that call.
     */
    private static Context appContext;
    public static void rateApp(Context context) {
        try {
            appContext = context;
            // The package name comes from the context, so the link points at whichever app runs
            // this code.
            String link = "https://play.google.com/store/apps/details?id=" + appContext.getPackageName();
            String dialogHeading = "Rate App";
            String dialogMessage = "Are you sure you want to rate my app?\nThanks for your support!";
            showLinkDialog(appContext, link, dialogHeading, dialogMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLinkDialog(final Context context, final String link, String heading, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(heading);
        // With setCancelable(false), back and outside taps do not close the dialog, so only the
        // two buttons can close it.
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Uri uri = Uri.parse(link);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    // If no installed app can view the link, the exception is
                                    // printed and the tap does nothing else.
                                    context.startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton("No",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
