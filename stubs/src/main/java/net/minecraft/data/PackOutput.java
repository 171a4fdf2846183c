// Stand-in for net.minecraft.data.PackOutput (host API): the root folder a data run writes into.
package net.minecraft.data;

import java.nio.file.Path;

public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    /** The root of the generated pack; providers write below it (e.g. assets/<modid>/...). */
    public Path getOutputFolder() {
        return outputFolder;
    }
}
