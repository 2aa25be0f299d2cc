/*
 * Annotation-processing checks that test whether an element's declared modifiers include abstract
 * or public.
 */
package com.zhy.m.permission;

import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;

final class ClassValidator {

  static boolean isAbstract(Element element) {
    return element.getModifiers().contains(Modifier.ABSTRACT);
  }

  static boolean isPublic(Element element) {
    return element.getModifiers().contains(Modifier.PUBLIC);
  }
}
