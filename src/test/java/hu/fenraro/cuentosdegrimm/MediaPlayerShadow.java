// Host adjustment for Robolectric, not app code: like Android's player, a call in a wrong state
// (such as start on a player with no data source) moves it to the error state.
package hu.fenraro.cuentosdegrimm;

import android.content.Context;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class MediaPlayerShadow extends ShadowMediaPlayer {
	@Implementation
	protected void __constructor__(Context context, int sessionId) {
		super.__constructor__(context, sessionId);
		// Set in the constructor so every player made under this shadow, including the one
		// PageActivityTest captures, behaves this way from its first call.
		setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
	}
}
