package launcher.mcpe.manager.model;

/**
 * An installed item that the settings screen can delete: its name, its path, and for an addon
 * listed by its resource folder, the path of its behaviour folder (else null).
 */
public class DeleteMapModel {
    private String name;
    private String path;
    private String secondPath;

    public DeleteMapModel(String name, String path, String secondPath) {
        this.name = name;
        this.path = path;
        this.secondPath = secondPath;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSecondPath() {
        return secondPath;
    }
}
