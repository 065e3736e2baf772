/*
 * Checks under Robolectric that the game's resource lookups and id constants point at real
 * packaged resources. ImageIdMap.resolveId turns file names into ids, with -1 for unknown names.
 * The names to check are read from FileIdTable's source text, DrawableIds fields are compared with
 * R.drawable by reflection, and each sound slot must open as a RIFF stream.
 */
package jp.ralrerel.yushat1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void i2xNameIsFoundWhereOneExistsAndUnknownNamesGiveMinusOne() {
        // AndUp resolves only by its -i2x name and AndBase only by its plain name, while Ken has
        // both names, mapped to different ids.
        assertEquals(DrawableIds.drawableAndUp, ImageIdMap.resolveId("AndUp-i2x.png"));
        assertEquals(-1, ImageIdMap.resolveId("AndUp.png"));
        assertEquals(DrawableIds.drawableAndBase, ImageIdMap.resolveId("AndBase.png"));
        assertEquals(-1, ImageIdMap.resolveId("AndBase-i2x.png"));
        assertNotEquals(-1, ImageIdMap.resolveId("Ken-i2x.gif"));
        assertNotEquals(ImageIdMap.resolveId("Ken.gif"), ImageIdMap.resolveId("Ken-i2x.gif"));
        // Unknown names, including the empty one, fall through to -1.
        assertEquals(-1, FileIdTable.idOfFile("cavearumada.bin"));
        assertEquals(-1, FileIdTable.idOfFile(""));
    }

    @Test
    public void everyNameFileIdTableListsOpensAsAResource() throws Exception {
        // The path is relative, so the test must run with the module directory as the working
        // directory.
        String src = new String(Files.readAllBytes(Paths.get("src/main/java/jp/ralrerel/yushat1/FileIdTable.java")), "UTF-8");
        // Collects every string literal passed to equals(...), so names written any other way are
        // not checked.
        Matcher m = Pattern.compile("equals\\(\"([^\"]+)\"\\)").matcher(src);
        List<String> names = new ArrayList<>();
        while (m.find()) names.add(m.group(1));
        // The count pins the table size, so adding or removing a name must change 237.
        assertEquals(237, names.size());
        for (String name : names) {
            int id = ImageIdMap.resolveId(name);
            assertNotEquals(name, -1, id);
            // Opening then closing proves the id is readable, and only .gif names are also decoded
            // as bitmaps.
            res.openRawResource(id).close();
            if (name.endsWith(".gif")) {
                assertNotNull(name, BitmapFactory.decodeResource(res, id));
            }
        }
    }

    @Test
    public void drawableIdsAreTheIdsTheBuildGaveTheAndImages() throws Exception {
        int n = 0;
        for (Field f : DrawableIds.class.getFields()) {
            if (!f.getName().startsWith("drawableAnd")) continue;
            int id = f.getInt(null);
            // Dropping the "drawable" prefix gives the R.drawable field, so drawableAndUp must
            // equal R.drawable.AndUp.
            assertEquals(f.getName(), R.drawable.class.getField(f.getName().substring("drawable".length())).getInt(null), id);
            assertNotNull(f.getName(), BitmapFactory.decodeResource(res, id));
            n++;
        }
        assertEquals(24, n);
    }

    @Test
    public void soundSlotsAreTwentyTwoSoundResources() throws Exception {
        for (int i = 0; i < 22; i++) {
            // Reads soundSlot0 through soundSlot21 by name.
            int id = LayoutIds.class.getField("soundSlot" + i).getInt(null);
            assertEquals("raw", res.getResourceTypeName(id));
            try (InputStream in = res.openRawResource(id)) {
                byte[] riff = new byte[4];
                assertEquals(4, in.read(riff));
                // The first four bytes must be the ASCII RIFF header.
                assertEquals("RIFF", new String(riff, "US-ASCII"));
            }
        }
    }
}
