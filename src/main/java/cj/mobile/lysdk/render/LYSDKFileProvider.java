/*
 * Read-only content provider for files in the app's files/lysdk_dl directory. uriFor builds a URI
 * from a package name and the file's name. openFile maps the URI's last segment back to a file in
 * that directory. All other operations return null or 0.
 */
package cj.mobile.lysdk.render;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把下载好的安装包交给系统安装器：只读地提供 files/lysdk_dl 下的文件（content://<包名>.lysdk.files/名称）。
 */
public class LYSDKFileProvider extends ContentProvider {

    public static Uri uriFor(String packageName, File file) {
        // Only the URI-encoded file name is used and its directory is dropped, so openFile finds
        // the file only if it sits directly in lysdk_dl.
        return Uri.parse("content://" + packageName + ".lysdk.files/" + Uri.encode(file.getName()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Wrapping the segment in a File and taking getName keeps only its final component, so the
        // lookup is always made directly inside lysdk_dl; the mode argument is not used.
        File file = new File(new File(getContext().getFilesDir(), "lysdk_dl"), new File(uri.getLastPathSegment()).getName());
        if (!file.isFile()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the APK MIME type, whatever file it names.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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
