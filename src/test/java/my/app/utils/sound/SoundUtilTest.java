/*
 * JUnit test of how SoundUtil turns a token, and optionally a counter number, into the ordered
 * list of audio paths to play. Expected lists are built as language folder plus name plus .mp3,
 * and the cases cover the English split of a token, empty or bad tokens, and other languages'
 * combined files.
 */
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
            // E.g. files("english", "token") gives english/token.mp3.
            list.add(folder + "/" + name + ".mp3");
        }
        return list;
    }

    @Test
    public void englishSpeaksLetterThousandsHundredsTensAndCounter() {
        // A-1234 gives the letter a, then 1 with 1000, 2 with 100, 30 and 4; the dash is not
        // spoken, and counter 12 is one file.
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

    @Test
    public void otherLanguagesCombineThousandsAndHundredsOrSpeakUpTo99InOneFile() {
        SoundUtil soundUtil = new SoundUtil();
        soundUtil.setLanguage(SoundUtil.Lang.MALAYALAM);
        // Malayalam speaks 2345 as one 2000 file, a combined 300and file and one file for 45.
        assertEquals(files("malayalam", "token", "2000", "300and", "45", "counter", "23"),
                soundUtil.playTokenNumberWithCounter(23, "2345"));
        soundUtil.setLanguage(SoundUtil.Lang.TELUGU);
        // 300 has no tens or units, so only the hundreds file follows token.
        assertEquals(files("telugu", "token", "300"), soundUtil.playTokenNumber("300"));
        soundUtil.setLanguage(SoundUtil.Lang.HINDI);
        // 1099 gives 1 with 1000, then 99 in one file, with nothing for the zero hundreds digit.
        assertEquals(files("hindi", "token", "1", "1000", "99", "counter", "23"),
                soundUtil.playTokenNumberWithCounter(123, "1099"));
    }
}
