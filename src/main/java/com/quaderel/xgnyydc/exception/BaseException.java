/*
 * Unchecked exception base type whose four constructors pass the message and cause straight to
 * RuntimeException, so it can be thrown without being declared.
 */
package com.quaderel.xgnyydc.exception;

/**
 * Custom unchecked exception super type.<br/>
 */
public class BaseException extends RuntimeException {
  private static final long serialVersionUID = 1L;


  public BaseException() {
    super();
  }

  public BaseException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public BaseException(String detailMessage) {
    super(detailMessage);
  }

  public BaseException(Throwable throwable) {
    super(throwable);
  }

}
