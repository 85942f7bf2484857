/*
 * Routes ContentResolver.call by method name to the abstract hooks, converting Scenes and
 * SceneResults to Bundles. Any other method name returns null. The plain provider operations do
 * nothing.
 */
package com.samsung.android.lib.episode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's settings backup library: a provider that the backup framework calls
 * (ContentResolver.call) with the methods getKeySet, getValues (arg: keys joined by ","),
 * setValues (extras "scenes": the scenes' Bundles, "source_uid", "source_version"),
 * getTestScenes (arg: a key) and isValid (extras "scene" and "expected"). Scenes and results come
 * back as Bundles in the extra "result".
 */
public abstract class EpisodeProvider extends ContentProvider {

    public abstract List<String> getKeySet();

    public abstract List<Scene> getTestScenes(String key);

    public abstract String getUID();

    public abstract List<Scene> getValues(List<String> keys);

    public abstract String getVersion();

    public abstract SceneResult isOpenable(String key);

    public abstract boolean isValid(Scene scene, Scene expected);

    public abstract void open(String key);

    public abstract List<SceneResult> setValues(SourceInfo sourceInfo, List<Scene> scenes);

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle answer = new Bundle();
        ArrayList<Bundle> result = new ArrayList<>();
        switch (method) {
            case "getKeySet":
                answer.putStringArrayList("result", new ArrayList<>(getKeySet()));
                return answer;
            case "getValues":
                scenes(getValues(java.util.Arrays.asList(arg.split(","))), result);
                break;
            case "getTestScenes":
                scenes(getTestScenes(arg), result);
                break;
            case "setValues":
                ArrayList<Scene> scenes = new ArrayList<>();
                for (Bundle scene : extras.<Bundle>getParcelableArrayList("scenes")) {
                    scenes.add(Scene.fromBundle(scene));
                }
                for (SceneResult done : setValues(new SourceInfo(extras.getString("source_uid"), extras.getString("source_version")), scenes)) {
                    result.add(done.toBundle());
                }
                break;
            case "isValid":
                answer.putBoolean("result", isValid(Scene.fromBundle(extras.getBundle("scene")),
                        Scene.fromBundle(extras.getBundle("expected"))));
                return answer;
            default:
                return null;
        }
        answer.putParcelableArrayList("result", result);
        return answer;
    }

    private static void scenes(List<Scene> scenes, ArrayList<Bundle> result) {
        for (Scene scene : scenes) {
            result.add(scene.toBundle());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
