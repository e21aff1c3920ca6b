// Stand-in for androidx.core's FileProvider (not served): content URIs for files under the roots
// named in the provider's android.support.FILE_PROVIDER_PATHS meta-data (res/xml/file_paths.xml).
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    /** content://authority/name/relative-path, name being the root that holds the file. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider for " + authority);
        }
        try (XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            String path = file.getCanonicalPath();
            String bestName = null;
            String bestRoot = null;
            for (int type = xml.next(); type != XmlPullParser.END_DOCUMENT; type = xml.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                File base = baseDir(context, xml.getName());
                if (base == null) {
                    continue;
                }
                String sub = xml.getAttributeValue(null, "path");
                String root = new File(base, sub == null ? "" : sub).getCanonicalPath();
                if ((path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/"))
                        && (bestRoot == null || root.length() > bestRoot.length())) {
                    bestRoot = root;
                    bestName = xml.getAttributeValue(null, "name");
                }
            }
            if (bestRoot == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            String rel = path.substring(Math.min(path.length(), bestRoot.endsWith("/") ? bestRoot.length() : bestRoot.length() + 1));
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath(Uri.encode(bestName) + "/" + Uri.encode(rel, "/")).build();
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Only these three root tags resolve in this stub; any other, such as root-path, external-path
     * or external-cache-path, which the androidx FileProvider accepts, is skipped, so files under
     * it get no URI.
     */
    private static File baseDir(Context context, String tag) {
        switch (tag) {
            case "files-path": return context.getFilesDir();
            case "cache-path": return context.getCacheDir();
            case "external-files-path": return context.getExternalFilesDir(null);
            default: return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * This stub's query and getType return null, whereas the androidx FileProvider answers with a
     * cursor of display name and size, and a MIME type from the file extension.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    /**
     * This stub throws, whereas the androidx FileProvider deletes the file and returns 1 or 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
