/*
 * Copies values out of a string-keyed result map into a caller-supplied Frame and its
 * LivenessScores, converting each entry with ValueParser.parse and the default passed beside it.
 * populateFrame fills image size, pixel data, timestamp, face id, face rectangle, stage and key
 * points. It then creates a fresh LivenessScores and hands it to populateLiveness. Both methods
 * change only the objects passed in and report whether their arguments were usable, returning
 * false without touching anything when one of them is null.
 */
package lansatec.live.api;

import android.text.TextUtils;

import cn.lansatec.Frame;
import cn.lansatec.LivenessScores;
import cn.lansatec.Point;

import java.util.Map;

/**
 * Fills frame and liveness structures from native result maps.
 */
public class FaceResultMapper {
    /**
     * Returns false and leaves frame unchanged when either argument is null. Otherwise it
     * overwrites every listed field of frame from result, so nothing from an earlier call
     * survives. Each field gets its entry parsed with the type-matched default given here: 0, 0L
     * or 0.0F.
     */
    public static boolean populateFrame(Map<String, Object> result, Frame frame) {
        if (result != null && frame != null) {
            frame.channels = ValueParser.parse(result.get(String.format("nChannels")), 0);
            frame.width = ValueParser.parse(result.get(String.format("width")), 0);
            frame.height = ValueParser.parse(result.get(String.format("height")), 0);
            // data is cast rather than parsed. A missing entry leaves data null, and a value that
            // is not a byte[] throws ClassCastException.
            frame.data = (byte[]) result.get(String.format("data"));
            frame.extraInfo = (String)result.get(String.format(""));
            frame.timestamp = ValueParser.parse(result.get(String.format("timestamp")), 0L);
            frame.pitch = ValueParser.parse(result.get(String.format("")), 0.0F);
            frame.roll = ValueParser.parse(result.get(String.format("")), 0.0F);
            frame.yaw = ValueParser.parse(result.get(String.format("")), 0.0F);
            frame.faceId = ValueParser.parse(result.get(String.format("faceId")), 0);
            frame.rectX = ValueParser.parse(result.get(String.format("rect_x")), 0);
            frame.rectY = ValueParser.parse(result.get(String.format("rect_y")), 0);
            frame.rectWidth = ValueParser.parse(result.get(String.format("rect_width")), 0);
            frame.rectHeight = ValueParser.parse(result.get(String.format("rect_height")), 0);
            frame.stage = ValueParser.parse(result.get(String.format("stage")), 0);
            frame.extra1 = ValueParser.parse(result.get(String.format("")), 0);
            frame.extra2 = ValueParser.parse(result.get(String.format("")), 0);
            frame.extra3 = ValueParser.parse(result.get(String.format("")), 0);
            frame.extraScore = ValueParser.parse(result.get(String.format("")), 0.0F);
            frame.keyPointScore = ValueParser.parse(result.get(String.format("")), 0.0F);
            frame.keyPointCount = ValueParser.parse(result.get(String.format("nkeypt")), 0);
            // points are encoded as "x,y;x,y;..."
            String pointsText = "" + result.get(String.format("keypoints"));
            // Concatenating with "" turns a null entry into the text "null". That text is
            // non-empty but has no ';', so the check below rejects it and keyPoints stays null.
            Point[] points = null;
            // At least one ';' is required, so a single pair such as "3.5,4" yields no points at
            // all, while "3.5,4;6,7" yields two.
            if (!TextUtils.isEmpty(pointsText) && -1 != pointsText.indexOf(";")) {
                String[] pairs = pointsText.split(";");
                if (pairs != null && pairs.length > 0) {
                    points = new Point[pairs.length];

                    for(int i = 0; i < pairs.length; ++i) {
                        String[] coords = pairs[i].split(",");
                        // A pair with fewer than two comma-separated parts leaves its slot null.
                        // For example, "1,2;bad" gives [Point(1,2), null], so the array length
                        // matches the pair count but not every entry is a Point.
                        if (coords != null && coords.length >= 2) {
                            float x = ValueParser.parse(coords[0], 0.0F);
                            float y = ValueParser.parse(coords[1], 0.0F);
                            points[i] = new Point(x, y);
                        }
                    }
                }
            }

            // points is null when no usable pair text was found, so readers of keyPoints must
            // handle a null array as well as null elements.
            frame.keyPoints = points;
            // Any LivenessScores already on frame is replaced rather than updated, and its fields
            // come from the same result map.
            frame.livenessScores = new LivenessScores();
            populateLiveness(result, "", frame.livenessScores);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false when result, prefix or scores is null. Otherwise it writes all nineteen score
     * fields of scores, each parsed with 0.0F as the default.
     */
    public static boolean populateLiveness(Map<String, Object> result, String prefix, LivenessScores scores) {
        if (result != null && prefix != null && scores != null) {
            scores.score1 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score2 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score3 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score4 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score5 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score6 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score7 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score8 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score9 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score10 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score11 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score12 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score13 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score14 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score15 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score16 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score17 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score18 = ValueParser.parse(result.get(String.format("")), 0.0F);
            scores.score19 = ValueParser.parse(result.get(String.format("")), 0.0F);
            return true;
        } else {
            return false;
        }
    }
}
