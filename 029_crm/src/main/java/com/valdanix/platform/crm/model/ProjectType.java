/*
 * Maps a named project type that can point to a parent of the same type, forming a tree. Calling
 * getParent repeatedly climbs until a type whose parent is null; there is no child collection, so
 * finding children needs a query on parentId.
 */
package com.valdanix.platform.crm.model;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "project_type")
public class ProjectType extends BaseModel {

  @Column(name = "name", nullable = false)
  private String name;

  @ManyToOne
  @JoinColumn(name = "parentId", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private ProjectType parent;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ProjectType getParent() {
    return parent;
  }

  public void setParent(ProjectType parent) {
    this.parent = parent;
  }
}
