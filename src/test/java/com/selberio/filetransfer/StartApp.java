/*
 * Runs the app under Robolectric as a small stand-alone harness and reports what each screen looks
 * like. It picks the launch intent, optionally replaces it with a named activity and adds extras
 * parsed from system properties, then starts the activity through AppTestBase's provider setup.
 * show idles the main looper, draws the whole window into a PNG under target/start, and prints a
 * flat text summary of one subtree. When a DrawerLayout is found, each drawer panel is opened and
 * shown a second time with the "-drawer" suffix.
 */
package com.selberio.filetransfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the app's start under Robolectric, its Android host here (see the README's start
 * command). As Android does, it starts the manifest's providers (AppTestBase), then the launcher
 * activity, or the one that -Dstart.activity names with the -Dstart.extras "key=value,..." (a value
 * with a scheme, such as file:///sdcard, is passed as a Uri). It prints what the screen shows and
 * writes target/start/<Activity>.png; a screen with a drawer is shown again with it open
 * (<Activity>-drawer.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no start.activity property, this launcher intent is used unchanged.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty())
            intent = new Intent().setClassName(context, name.startsWith(".") ? context.getPackageName() + name : name);
        // An unset property gives one empty entry, which has no '=' and is skipped like any other
        // malformed entry.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (!extra.contains("="))
                continue;
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            if (Uri.parse(value).getScheme() != null)
                intent.putExtra(key, Uri.parse(value));
            else
                intent.putExtra(key, value);
        }

        // The class is loaded from the intent's component name, so any activity in the app can be
        // started without being referenced here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so it has been laid
        // out before drawing.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        show(activity, root, root, "");

        DrawerLayout drawerLayout = find(root, DrawerLayout.class);
        if (drawerLayout != null) {
            // Opened without animation so the drawer is fully out when show idles and draws.
            drawerLayout.openDrawer(GravityCompat.START, false);
            // The content child has no layout gravity; only children with a start or end gravity
            // are drawer panels, and each is printed separately.
            for (int i = 0; i < drawerLayout.getChildCount(); i++)
                if (((DrawerLayout.LayoutParams) drawerLayout.getChildAt(i).getLayoutParams()).gravity != Gravity.NO_GRAVITY)
                    show(activity, root, drawerLayout.getChildAt(i), "-drawer");
        }
    }

    /** Prints the toolbars' titles and menu items and the texts that show in the part, and draws the screen. */
    private static void show(Activity activity, View root, View part, String suffix) throws Exception {
        // Pending main-thread work such as layout passes and posted updates runs before the screen
        // is drawn.
        ShadowLooper.idleMainLooper();
        // The bitmap always covers the whole window, even when only a drawer panel is printed.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/" + activity.getClass().getSimpleName() + suffix + ".png");
        // Creates target/start on the first run; without it the stream below could not be opened.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("== " + activity.getClass().getName() + (suffix.isEmpty() ? "" : ", drawer open"));
        print(part, "");
        System.out.println("== screenshot: " + png.getPath());
    }

    private static void print(View view, String indent) {
        // Views that are hidden or have no visible area on screen, such as a closed drawer, are
        // left out along with their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        // A toolbar is summarised by its title and visible menu items, and its children are not
        // walked, so the title is not printed a second time as text.
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            System.out.println(indent + "toolbar: " + (toolbar.getTitle() == null ? "" : toolbar.getTitle()));
            Menu menu = toolbar.getMenu();
            for (int i = 0; i < menu.size(); i++)
                if (menu.getItem(i).isVisible())
                    System.out.println(indent + "  menu item: " + menu.getItem(i).getTitle());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty TextViews print nothing; a non-empty one is printed and its children, if any,
            // are not visited.
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // The indent is passed on unchanged, so the output is a flat list in tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
