package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import net.quaralio.android.framework.rest.core.Resource;

/**
 * Common base of the server models: the server id under "id", and the Resource requests.
 */
public class BaseModel extends Resource implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    protected long id = 0;

    public BaseModel() {
        super();
    }

    /**
     * The Long is unboxed into the primitive id, so passing null throws NullPointerException.
     */
    public BaseModel(Long id) {
        super();
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
