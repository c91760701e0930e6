package cn.belrotor.launcher2;

import static cn.belrotor.launcher2.LauncherTestSupport.addApp;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start under Robolectric: installs three apps, starts the launcher and shows what it holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
	@Test
	public void start() throws Exception {
		addApp("com.example.mail", "Mail");
		addApp("com.example.camera", "Camera");
		addApp("com.example.notes", "Notes");
		final Launcher launcher = LauncherTestSupport.startLauncher().get();
		System.out.println("App grid: " + LauncherTestSupport.gridTitles(launcher));
		try (Cursor c = launcher.getContentResolver().query(FavoritesTable.plainUri,
				new String[] { "screen", "cellIndex", "title" }, null, null, "screen, cellIndex")) {
			while (c.moveToNext()) {
				System.out.println("Favorite: screen " + c.getInt(0) + ", cell " + c.getInt(1) + ", " + c.getString(2));
			}
		}
		final View root = launcher.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/launcher.png");
	}
}
