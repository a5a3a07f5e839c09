/*
 * Loads Lua modules for the embedded interpreter. register installs loadfile, puts a ModuleLoader
 * at package.loaders[2] and sets the global platform. Both entry points go through loadModule,
 * which gets the text from readModuleSource and compiles it with LloadString, leaving either the
 * chunk or an error message on the stack. Before reading, readModuleSource checks the hotel
 * configuration for newer Lua bundles, unpacks any it downloads into the app's files/lua directory
 * and records their versions in settings. It then reads the module from files/lua, or from the
 * bundled assets when no such file exists.
 */
package com.selvavik.hotel.webhacker.a;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvavik.hotel.http.HttpClient;
import com.selvavik.hotel.http.HttpResult;
import com.selvavik.hotel.protocol.BaseProtocol;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.LogUtils;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.webhacker.ConfigManager;
import com.selvavik.hotel.webhacker.WebContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

public final class ModuleLoader extends JavaFunction {
    /**
     * Name that loadfile uses when it is called without an argument; it is null for the instance
     * placed in package.loaders.
     */
    String moduleName;
    private static final Object sentinel = "Sentinel";

    /**
     * Used only for the package.loaders entry, which takes the module name from its call argument.
     */
    private ModuleLoader(LuaState luaState) {
        super(luaState);
    }

    public ModuleLoader(LuaState luaState, String name) {
        super(luaState);
        this.moduleName = name;
    }

    /**
     * Stack trace: after the loader, package and package.loaders are pushed, the number 2 and a
     * copy of the loader (index -4) follow, and setTable(-3) stores loaders[2] = loader, popping
     * those two.
     */
    public final void register(LuaState luaState) {
        luaState.pushJavaFunction(new LoaderFunction(this, luaState));
        luaState.setGlobal("loadfile");
        luaState.pushJavaFunction(new ModuleLoader(luaState));
        luaState.getGlobal("package");
        luaState.getField(-1, "loaders");
        luaState.pushNumber(2.0D);
        luaState.pushValue(-4);
        luaState.setTable(-3);
        luaState.pushString("android");
        luaState.setGlobal("platform");
    }

    /** As package.loaders[2], what require calls: pushes the module's chunk, or why it was not loaded. */
    @Override
    public int execute() {
        loadModule(L, L.toString(2), null, null);
        return 1;
    }

    /**
     * Returns LloadString's status, which is 0 when the compiled chunk is on the stack. Any
     * exception while reading or compiling instead pushes a message with the stack trace and
     * returns 1, so callers find one value pushed either way.
     */
    public static int loadModule(LuaState luaState, String moduleName, WebContext ctx, String hid) {
        String source;
        int status;
        try {
            source = readModuleSource(moduleName, ctx, hid);
            status = luaState.LloadString(source);
        } catch (Exception e) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            e.printStackTrace(ps);
            luaState.pushString("Cannot load module " + moduleName + ":\n" + baos.toString());
            status = 1;
        }
        return status;
    }

    /**
     * An empty or null name returns an empty string without checking for updates or touching
     * files. Update failures are only logged, so the local or bundled copy is still read
     * afterwards.
     */
    private static String readModuleSource(String moduleName, WebContext ctx, String hid) throws IOException {
        String fileContent = "";

        if (TextUtils.isEmpty(moduleName)) return fileContent;
        // Cuts the name at the first ".lua", so "util.lua" becomes "util" and the path below ends
        // in a single .lua.
        if (moduleName.endsWith(".lua"))
            moduleName = moduleName.substring(0, moduleName.indexOf(".lua"));


        try {
            //判断是否要更新lua文件
            JSONObject hotelConfigs = ConfigManager.getInstance(InnmallApp.getInstance()).getHotelConfigs(ctx);
            if (hotelConfigs != null) {
                JSONObject hotelConfig = hotelConfigs.getJSONObject(hid);
                if (hotelConfig != null && hotelConfig.containsKey("lua_dependencies")) {
                    JSONArray dependencies = hotelConfig.getJSONArray("lua_dependencies");
                    if (dependencies != null && dependencies.size() > 0) {
                        for (int i = 0; i < dependencies.size(); i++) {
                            JSONObject dependency = dependencies.getJSONObject(i);
                            String luaName = dependency.getString("name");
                            String luaVersion = dependency.getString("version");

                            //查看手机中保存的versions中是否有对应的版本号,如果没有则执行下载和保存
                            String oldVersion = SessionUtil.getString(InnmallApp.getInstance(), "common_setting", luaName, "");
                            // A bundle is fetched only when compareVersion gives a positive result
                            // for the configured version against the stored one, which defaults to
                            // empty for a name never saved.
                            int result = ListUtil.compareVersion(luaVersion, oldVersion);
                            if (result > 0) {
                                HttpResult httpResult = HttpClient.getInstance().request(BaseProtocol.buildUrl("/luacfg/" + luaVersion + "/" + luaName), null);

                                byte[] bytes = httpResult.getData();
                                InputStream in = new ByteArrayInputStream(bytes);
                                ZipInputStream zipInputStream = new ZipInputStream(in);
                                try {
                                    ZipEntry entry;
                                    while ((entry = zipInputStream.getNextEntry()) != null) {
                                        if (entry.isDirectory()) {
                                            //是目录;不处理
                                        } else {
                                            String zipFilename = entry.getName();
                                            if (zipFilename != null && zipFilename.startsWith("__MACOSX")) { //mac自动压缩的文件夹,过滤掉
                                                continue;
                                            }
                                            //有的是文件夹形式,有的zip直接就是文件形式
                                            if (zipFilename.contains("/")) {
                                                zipFilename = zipFilename.substring(zipFilename.lastIndexOf("/") + 1);
                                            }

                                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                                            int count;
                                            byte[] buffer = new byte[1024];

                                            while ((count = zipInputStream.read(buffer)) != -1) {
                                                out.write(buffer, 0, count);
                                            }

                                            byte[] data = out.toByteArray();
                                            File luaDir = new File(InnmallApp.getInstance().getFilesDir(), "/lua/");
                                            if (!luaDir.exists()) {
                                                luaDir.mkdirs();
                                            }
                                            //开始写
                                            File file = new File(luaDir, zipFilename);
                                            // Canonical paths are compared, so an entry name that
                                            // resolves outside files/lua is skipped instead of
                                            // being written.
                                            if (!isInside(luaDir, file)) {
                                                continue;
                                            }
                                            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                                                fileOutputStream.write(data, 0, data.length);
                                            }
                                        }
                                    }
                                    //完成解压,将新版本描述保存到手机中
                                    SessionUtil.putString(InnmallApp.getInstance(), "common_setting", luaName, luaVersion);
                                } catch (Exception ex) {
                                    LogUtils.log("lua", "checkupdate error:" + ex);
                                } finally {
                                    zipInputStream.close();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.log("lua", "checkupdate error :" + e);
        }

            // A downloaded file in files/lua overrides the asset of the same name. A name that
            // resolves outside files/lua raises IOException, which loadModule reports as a load
            // error.
            File file=new File(InnmallApp.getInstance().getFilesDir(),"/lua/"+ moduleName +".lua");
            if (!isInside(new File(InnmallApp.getInstance().getFilesDir(), "/lua/"), file)) {
                throw new IOException("Invalid module name: " + moduleName);
            }
            if (file.exists()) {
                fileContent = ListUtil.readStream(new FileInputStream(file));

            } else {
                AssetManager assets = InnmallApp.getInstance().getAssets();
                // A module found in neither place makes assets.open throw, and loadModule turns
                // that into its error message.
                InputStream in = assets.open("lua/" + moduleName + ".lua");
                fileContent = ListUtil.readStream(in);
            }

        return fileContent;
    }

    private static boolean isInside(File base, File file) throws IOException {
        // The trailing separator stops a sibling with the same prefix from passing: with base
        // /f/lua, the file /f/lua2/x.lua fails while /f/lua/x.lua passes.
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }
}
