/*
 * Gives every screen three things. It provides the app-wide preferences from PreferenceUtils, and
 * an empty onUriChanged hook that screens override; AvatarClickListener calls that hook after a
 * pick. It also draws a letter avatar on the fly.
 */
package app.transfer.util.base;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.transfer.util.helper.PreferenceUtils;

import com.selberio.filetransfer.R;

import java.util.Locale;

/**
 * The base of every screen of the app.
 */
public class BaseActivity extends AppCompatActivity
{
	public SharedPreferences getAppPreferences()
	{
		return PreferenceUtils.getPreferences(this);
	}

	/**
	 * Called when a picture or file that the screen shows has changed.
	 */
	public void onUriChanged(Uri uri)
	{
	}

	/**
	 * Shows the first letter of the name, in white on a plain circle, as the picture of whom the
	 * name belongs to.
	 */
	public void loadProfilePicture(String name, ImageView imageView)
	{
		// The first character, upper-cased in the default locale; an empty name makes substring
		// throw.
		String letter = name.substring(0, 1).toUpperCase(Locale.getDefault());
		int size = 128;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(ContextCompat.getColor(this, R.color.colorAccent));
		// Centred, with a radius of half the side, the circle touches all four edges of the square
		// bitmap.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(size / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Ascent is negative and descent positive, so subtracting their half-sum lowers the
		// baseline until the glyph sits centred; with ascent -48 and descent 12 the baseline is 64
		// + 18 = 82.
		canvas.drawText(letter, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);

		imageView.setImageBitmap(bitmap);
	}
}
