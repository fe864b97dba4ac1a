/*
 * Builds Android dialogs by integer id for the MIDlet's activity. Only the exit id yields a
 * dialog: its confirm button ends the game through MIDlet.dexManager, and its cancel button just
 * closes it.
 */
package com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanlania.uc.R;

import javax.microedition.midlet.MIDlet;

public class DialogShow {
    public static final int DIALOGLogin = 0;

    public static final int DIALOGExit = 1;

    Console console = null;

    public DialogShow(Console console) {
        this.console = console;
    }

    /**
     * MIDlet.activity must already be set, because the exit dialog is built on it. DIALOGLogin and
     * any unknown id fall through to null, so callers must handle a null dialog.
     */
    public static Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOGExit: {
                dialog = buildDialogExit(MIDlet.activity);
                break;
            }
            case DIALOGLogin:
            default:
                dialog = null;
        }

        return dialog;

    }

    private static Dialog buildDialogExit(final Context context) {
        // With the style fixed at 1, the switch takes the default branch, which builds a
        // confirm/cancel prompt from string resources.
        int dialogStyle = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        switch (dialogStyle) {
            case 4: {
                builder.setTitle("更多精彩游戏尽在游戏频道g.10086.cn");
                builder.setPositiveButton(MIDlet.getStringInfo(R.string.dialogOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Uri uri = Uri.parse("http://game.10086.cn");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        MIDlet.activity.startActivity(it);
                        MIDlet.dexManager.exitGame();
                    }
                });
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MIDlet.dexManager.exitGame();
                    }
                });
                break;
            }
            default: {
                builder.setTitle(MIDlet.getStringInfo(R.string.dialogOKagain));
                builder.setPositiveButton(MIDlet.getStringInfo(R.string.dialogOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MIDlet.dexManager.exitGame();
                    }
                });
                // The listener is empty on purpose: AlertDialog buttons dismiss the dialog on
                // click, so cancel only closes it and the game keeps running.
                builder.setNegativeButton(MIDlet.getStringInfo(R.string.dialogCancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

            }
        }
        return builder.create();
    }



}
