// Stand-in for net.minecraftforge.common.data.ExistingFileHelper (host API): handed to providers; this stand-in checks no files.
package net.minecraftforge.common.data;

public class ExistingFileHelper {
}
