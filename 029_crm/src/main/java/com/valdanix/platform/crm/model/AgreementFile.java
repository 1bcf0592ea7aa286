/*
 * Stores an attached file's id and name against an agreement, with the file referenced only
 * through the fileId string. Agreement cascades only REMOVE to these rows, so they are deleted
 * with it but must be saved on their own.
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
@Table(name = "agreement_file")
public class AgreementFile extends BaseModel {
  @ManyToOne
  @JoinColumn(name = "agreementId", referencedColumnName = "id",
      foreignKey = @ForeignKey(name="none", value = ConstraintMode.NO_CONSTRAINT))
  private Agreement agreement;

  /**
   * Both columns are NOT NULL, so a row needs a file id and a file name before it is written.
   */
  @Column(name = "fileId", nullable = false)
  private String fileId;

  @Column(name = "fileName", nullable = false)
  private String fileName;

  public Agreement getAgreement() {
    return agreement;
  }

  public void setAgreement(Agreement agreement) {
    this.agreement = agreement;
  }

  public String getFileId() {
    return fileId;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
}
