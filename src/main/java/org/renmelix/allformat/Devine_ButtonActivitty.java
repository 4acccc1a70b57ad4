/*
 * onCreate wires two buttons. One starts Devine_HomeActivity; the other opens a dialog whose
 * button starts the exoplayer activity with the typed text as extra "url" and "link" set to true.
 */
package org.renmelix.allformat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.renmelix.allformat.videoplayer.R;
import org.renmelix.allformat.videoplayer.exoplayer;

/**
 * The screen after the splash: it opens the folder list, or plays a typed URL in the player.
 */
public class Devine_ButtonActivitty extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devine_activity_button);
        findViewById(R.id.foldersBtn).setOnClickListener(v -> startActivity(new Intent(this, Devine_HomeActivity.class)));
        findViewById(R.id.urlBtn).setOnClickListener(v -> showUrlDialog());
    }

    /**
     * Reuses R.layout.devine_activity_downurl, as the rename dialog does. An empty URL is refused.
     */
    public void showUrlDialog() {
        // A new Dialog is made on each call, and the click lambda captures it to dismiss it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.devine_activity_downurl);
        dialog.setTitle("Play URL");
        final EditText urlEditText = dialog.findViewById(R.id.urlEdt);
        dialog.findViewById(R.id.downBtn).setOnClickListener(v -> {
            String url = urlEditText.getText().toString();
            // Only an exactly empty field is refused; text made of spaces passes through
            // unchanged.
            if (url.equals("")) {
                urlEditText.setError("Please Enter URL");
                return;
            }
            // The dialog is dismissed only after the player activity is started, and it stays open
            // with an error when the field is empty.
            Intent intent = new Intent(this, exoplayer.class);
            intent.putExtra("link", true);
            intent.putExtra("url", url);
            startActivity(intent);
            dialog.dismiss();
        });
        dialog.show();
    }
}
