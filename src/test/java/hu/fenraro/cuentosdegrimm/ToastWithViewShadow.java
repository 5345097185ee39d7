// Host adjustment for Robolectric, not app code: on Android a toast made by makeText, for an app
// that targets below API 30, has a view, which PageActivity colours; Robolectric's toast has none.
package hu.fenraro.cuentosdegrimm;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ToastWithViewShadow extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// Robolectric's own makeText builds the toast, so the text
		// ShadowToast.getTextOfLatestToast returns is unchanged; only a view is added.
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		// The view repeats the toast's text so code reading or colouring it sees the same content.
		view.setText(text);
		toast.setView(view);
		return toast;
	}
}
