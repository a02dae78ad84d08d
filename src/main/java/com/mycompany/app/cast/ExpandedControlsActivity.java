package com.mycompany.app.cast;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.mycompany.app.soulbrowses.R;

/**
 * The expanded cast controls: what the current cast session plays (title and subtitle) with
 * play/pause and stop. It closes when there is no session or nothing plays any more.
 */
public class ExpandedControlsActivity extends AppCompatActivity {

    private RemoteMediaClient client;
    private TextView titleView;
    private TextView subtitleView;
    private Button playButton;

    private final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            update();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            CastSession session = CastContext.getSharedInstance(this).getSessionManager()
                    .getCurrentCastSession();
            if (session != null && session.isConnected()) {
                client = session.getRemoteMediaClient();
            }
        } catch (Exception e) {
            // no cast services on this device
            e.printStackTrace();
        }
        if (client == null) {
            finish();
            return;
        }
        setContentView(R.layout.expanded_controls_activity);
        titleView = findViewById(R.id.cast_title);
        subtitleView = findViewById(R.id.cast_subtitle);
        playButton = findViewById(R.id.cast_play);
        playButton.setOnClickListener(v -> client.togglePlayback());
        findViewById(R.id.cast_stop).setOnClickListener(v -> {
            client.stop();
            finish();
        });
        client.registerCallback(callback);
        update();
    }

    /** Shows the media now on the receiver and the play/pause state; closes when there is none. */
    private void update() {
        MediaInfo info = client.getMediaInfo();
        if (info == null) {
            finish();
            return;
        }
        MediaMetadata metadata = info.getMetadata();
        titleView.setText(metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE));
        subtitleView.setText(metadata == null ? null : metadata.getString(MediaMetadata.KEY_SUBTITLE));
        playButton.setText(client.isPlaying() ? R.string.cast_pause : R.string.cast_play);
    }

    @Override
    protected void onDestroy() {
        if (client != null) {
            client.unregisterCallback(callback);
        }
        super.onDestroy();
    }
}
