package Model;

/**
 * One commission package offered in the commission mapping popup: its id (user) and its name.
 */
public class EmployeeModel2 {

    private String user_id, name;

    /** The package id, sent as package_id when the mapping changes. */
    public String getUser() {
        return user_id;
    }

    public void setUser(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
