/*
 * Loads collage templates with ResourceConfigParser.loadCollage, given a folder, a template name
 * and a target width and height, and checks the parsed styles, cells, text, backgrounds and scale.
 * The first test reads a shipped template from the app's collage assets. The other two write a
 * template file and its style file into a temporary folder, the template naming its style through
 * import, and then load from that folder's path. getConfig is asked for a style by photo count and
 * returns null for a count that has no style.
 */
package com.tencent.ttpic.util.resconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tencent.ttpic.module.collage.model.CollageBackground;
import com.tencent.ttpic.module.collage.model.CollageConfig;
import com.tencent.ttpic.module.collage.model.CollageTemplate;
import com.tencent.ttpic.module.collage.model.GroupItem;
import com.tencent.ttpic.module.collage.model.PhotoItem;
import com.tencent.ttpic.module.collage.model.TextItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ResourceConfigParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void shippedLongTemplateScalesByWidthIntoRowsOfCells() {
        // The target size is 1200 by 900.
        CollageTemplate template = ResourceConfigParser.loadCollage("collage/lSimpleFrame", "lSimpleFrame", 1200, 900);

        assertEquals("long", template.type);
        assertEquals(2, template.minCount);
        assertEquals(9, template.maxCount);
        assertEquals(8, template.styles.size());
        // The style for three photos has three items, and the last of them is a group.
        CollageConfig style = template.getConfig(3);
        // a long collage follows the width alone: 1200 / 600
        assertEquals(2f, style.scale, 0f);
        assertEquals(SortBy.DATE.getValue(), style.sortBy);
        assertEquals(1200f, AttributeHelper.getFloat(style.frame, 3), 0f);
        assertEquals(3, style.items.size());
        GroupItem last = (GroupItem) style.items.get(2);
        assertEquals(2, last.index);
        assertEquals(240, last.padding);
        PhotoItem cell = (PhotoItem) last.baseChildren.get(0);
        assertEquals(2, cell.index);
        // Index 1 holds a cell's left edge and index 3 its width. Scaled by 2, this cell spans 40
        // to 1160 of the 1200-wide frame.
        assertEquals(40f, AttributeHelper.getValue(cell.attributes, 1), 0f);
        assertEquals(1120f, AttributeHelper.getValue(cell.attributes, 3), 0f);
        TextItem date = (TextItem) style.elements.get(0);
        assertEquals("$(date)", AttributeHelper.getString(date.params, 416));
        assertEquals("bottom", AttributeHelper.getString(date.params, 9));
        assertEquals(-220f, AttributeHelper.getFloat(date.params, 2), 0f);
        CollageBackground background = style.backgrounds.get(0);
        assertEquals(0xFFFFFFFF, AttributeHelper.getInt(background.params, 211));

        // a 4:3 template fits both sides: min(1200 / 800, 900 / 600)
        assertEquals(1.5f, ResourceConfigParser.loadCollage("collage/fSimpleFrame_h", "fSimpleFrame_h", 1200, 900)
                .getConfig(2).scale, 0f);
    }

    @Test
    public void downloadedTemplateIsReadFromItsFolderInTheOtherForm() throws Exception {
        File dir = folder.newFolder("tpl");
        write(new File(dir, "tpl.xml"), "{\"collage\": {\"name\": \"Tpl\", \"styles\": {\"minCount\": 2,\n"
                + "\"maxCount\": 2, \"import\": {\"style\": \"tpl_2\"}}}}");
        write(new File(dir, "tpl_2.dat"), "{\"style\": {\"name\": \"two\", \"count\": 2, \"sortBy\": \"time\",\n"
                + "\"frame\": {\"width\": 100, \"height\": 100}, \"part\": [{\"index\": 0,\n"
                + "\"path\": {\"shape\": \"circle\", \"circle\": {\"x\": 50, \"y\": 50, \"radius\": 20}}}]}}");

        // A 200-wide target over a 100-wide frame scales everything by 2.
        CollageTemplate template = ResourceConfigParser.loadCollage(dir.getPath(), "tpl", 200, 200);

        assertEquals("Tpl", template.name);
        CollageConfig style = template.getConfig(2);
        assertEquals("two", style.name);
        assertEquals(SortBy.TIME.getValue(), style.sortBy);
        // a circle cell: its box, scaled by 2, and the circle as its outline
        PhotoItem cell = (PhotoItem) style.items.get(0);
        // The circle at 50,50 with radius 20 has a box with left edge 30 and width 40; times 2,
        // these become 60 and 80.
        assertEquals(60f, AttributeHelper.getValue(cell.attributes, 1), 0f);
        assertEquals(80f, AttributeHelper.getValue(cell.attributes, 3), 0f);
        assertNotNull(cell.path);
        // Only a count of 2 is declared, so there is no style for 3.
        assertNull(template.getConfig(3));
    }

    @Test
    public void aCellOutlineWithoutPointsStillLoads() throws Exception {
        File dir = folder.newFolder("bare");
        write(new File(dir, "bare.xml"), "{\"collage\": {\"name\": \"Bare\", \"styles\": {\"minCount\": 1,\n"
                + "\"maxCount\": 1, \"import\": {\"style\": \"bare_1\"}}}}");
        write(new File(dir, "bare_1.dat"), "{\"style\": {\"name\": \"one\", \"count\": 1,\n"
                + "\"frame\": {\"width\": 100, \"height\": 100}, \"part\": [{\"index\": 0,\n"
                + "\"path\": {\"shape\": \"points\"}}]}}");

        CollageTemplate template = ResourceConfigParser.loadCollage(dir.getPath(), "bare", 100, 100);

        // A points outline with no points still yields a non-null path.
        assertNotNull(((PhotoItem) template.getConfig(1).items.get(0)).path);
    }

    /**
     * FileWriter uses the platform's default charset; the text written here is plain ASCII.
     */
    private static void write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
