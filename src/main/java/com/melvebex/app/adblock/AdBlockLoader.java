/*
 * Reads the bundled ad-block rule asset line by line and reduces each usable rule to a plain
 * host-and-path string. Comments, section headers, exception rules, element-hiding rules and
 * option-only lines are dropped. So are lines that, once their anchors are stripped, start with a
 * dot or slash or still carry options. A read error is printed, and the rules collected up to that
 * point are returned.
 */
package com.melvebex.app.adblock;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析广告列表
 */
public class AdBlockLoader {


    public static List<String> loadRules(@NonNull Context context) {
        List<String> list = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        try (InputStream inputFile = assetManager.open("ad/adt-chinalist-easylist");
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line))
                    continue;
                line = line.trim();
                if (TextUtils.isEmpty(line)
                        || line.startsWith("!")
                        || line.startsWith("[")
                        || line.startsWith("@@")
                        || line.contains("##")
                        || line.contains("#@#")
                        || line.contains("#?#")
                        || line.startsWith("$")
                )
                    continue;
                // The double-bar anchor is stripped before the single-bar check, so
                // "||ads.example.com^" becomes "ads.example.com^" rather than "|ads.example.com^".
                if (line.startsWith("||")) {
                    line = line.substring(2);
                }
                if (line.startsWith("|")) {
                    line = line.substring(1);
                }
                // If the line ends with a caret, every caret in it becomes a slash, so the example
                // ends as "ads.example.com/"; otherwise any inner carets are deleted on the next
                // step.
                if (line.endsWith("^")) {
                    line = line.replace("^", "/");
                }
                if (line.contains("^")) {
                    line = line.replace("^", "");
                }
                if (line.contains("*")) {
                    line = line.replace("*", "(.*)");
                    continue;
                }
                if (line.startsWith(".")
                        || line.startsWith("/")
                        || line.contains("$")
                        || line.contains(">>>"))
                    continue;
                // Remaining bars, such as a trailing end anchor, are removed before the rule is
                // kept.
                line = line.replace("|", "");
                list.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
