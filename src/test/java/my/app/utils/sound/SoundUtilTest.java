package my.app.utils.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SoundUtilTest {

    private static List<String> files(String folder, String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(folder + "/" + name + ".mp3");
        }
        return list;
    }

    @Test
    public void englishSpeaksLetterThousandsHundredsTensAndCounter() {
        assertEquals(files("english", "token", "a", "1", "1000", "2", "100", "30", "4", "counter", "12"),
                new SoundUtil().playTokenNumberWithCounter(12, "A-1234"));
    }

    @Test
    public void emptyLetterOnlyOrNonNumericTokenGivesNothing() {
        SoundUtil soundUtil = new SoundUtil();
        assertTrue(soundUtil.playTokenNumberWithCounter(3, "").isEmpty());
        assertTrue(soundUtil.playTokenNumber("B").isEmpty());
        assertTrue(soundUtil.playTokenNumberWithCounter(3, "A-1x").isEmpty());
    }
}
