// Host adjustment for Robolectric, not app code: like Android's player, a call in a wrong state
// (PageActivity's call listener starts the empty player) moves it to the error state, and a new
// data source is still taken afterwards.
package hu.fenraro.cuentosdegrimm;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class MediaPlayerShadow extends ShadowMediaPlayer {
	@Implementation
	protected void __constructor__(Context context, int sessionId) {
		super.__constructor__(context, sessionId);
		setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
	}

	@Implementation
	protected void setDataSource(String path) throws IOException {
		if (getState() == State.ERROR) {
			setState(State.IDLE);
		}
		super.setDataSource(path);
	}
}
