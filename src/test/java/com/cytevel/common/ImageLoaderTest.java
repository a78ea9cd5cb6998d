/*
 * Checks that both image loaders show their placeholder at once and fetch through the proxy in the
 * background. A fetched bitmap is set only on a view whose tag still equals the requested URL, and
 * a failed fetch leaves the placeholder.
 */
package com.cytevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cytevel.AppTestCase;
import com.cytevel.common.util.CommImageLoader;
import com.cytevel.common.util.HotImageLoader;
import com.cytevel.onsale.R;

import org.junit.Test;

public class ImageLoaderTest extends AppTestCase {

	@Test
	public void setsTheImageOnlyWhileTheViewStillWantsIt() {
		Activity activity = start(Activity.class, new Intent());
		ImageView wanted = new ImageView(activity);
		ImageView moved = new ImageView(activity);
		// The nanoTime suffix makes each URL new, so no cached copy from an earlier test can
		// answer it.
		String url = "http://img.example/img/brand.png?fresh=" + System.nanoTime();
		wanted.setTag(url);
		// moved is tagged with the brand URL but asked for the hot URL, so when the hot image
		// arrives the view no longer wants it.
		moved.setTag(url);
		int fetched = server.requests("img/hot.png").size();
		new CommImageLoader(activity, 100).DisplayImage(url, activity, wanted);
		new HotImageLoader(activity, 100).DisplayImage("http://img.example/img/hot.png?fresh=" + System.nanoTime(), activity, moved);
		assertEquals(R.drawable.no_img, shadowOf(wanted.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.no_hot, shadowOf(moved.getDrawable()).getCreatedFromResId());
		// The wait also covers the hot request, proving that fetch happened. A placeholder that
		// stays afterwards therefore means the image was refused, not still loading.
		await(() -> wanted.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) wanted.getDrawable()).getBitmap().getWidth() == 120
				&& server.requests("img/hot.png").size() > fetched);
		// settle gives the hot result time to be posted before the check.
		settle();
		assertEquals(R.drawable.no_hot, shadowOf(moved.getDrawable()).getCreatedFromResId());

		ImageView missing = new ImageView(activity);
		missing.setTag("http://img.example/img/none.png");
		// The server has no image at this URL: the request is made, but the placeholder stays.
		new CommImageLoader(activity, 100).DisplayImage("http://img.example/img/none.png", activity, missing);
		settle();
		assertTrue(server.requests("img/none.png").size() > 0);
		assertEquals(R.drawable.no_img, shadowOf(missing.getDrawable()).getCreatedFromResId());
	}
}
