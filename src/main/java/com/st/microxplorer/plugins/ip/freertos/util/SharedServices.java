package com.st.microxplorer.plugins.ip.freertos.util;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** Contains all various methods shared by some GUIs. */
public final class SharedServices {

  /**
   * Only computesTypeSize logs, and only at debug level, so these lines appear only when debug is
   * enabled for this class.
   */
  private static final Logger LOGGER = Logger.getLogger(SharedServices.class.getName());

  /** All C keywords added here to avoid name clashes. */
  private static final String[] KEYWORDS =
      new String[] {"auto", "break", "case", "char", "const", "continue", "default", "do",
          "double", "else", "enum", "extern", "float", "for", "goto", "if", "int", "long",
          "register", "return", "short", "signed", "sizeof", "static", "struct", "switch",
          "typedef", "union", "unsigned", "void", "volatile", "while"};

  /** FreeRTOS reserved types. */
  private static final String[] FREERTOS_RESERVED_TYPES = new String[] {"xTaskHandle",
      "xQueueHandle", "xSemaphoreHandle", "xQueueSetHandle", "xQueueSetMemberHandle",
      "xTimerHandle"};

  /** Avoid instantiation. */
  private SharedServices() {
    // Throwing makes even a reflective call fail; the class holds only static helpers.
    throw new AssertionError();
  }

  /**
   * Checks if a string is a C keyword or not.
   * 
   * @param identifier String representing a C keyword (anything else okay).
   * @return true if C keyword, false otherwise.
   */
  public static boolean isCKeyword(String identifier) {
    // The array is wrapped again on every call, so this is a linear scan of 32 entries. The match
    // is exact and case-sensitive ("Int" is not a keyword), and a null identifier returns false.
    List<String> list = Arrays.asList(KEYWORDS);

    return list.contains(identifier);
  }

  /**
   * Checks if a user string is a FreeRTOSReservedType.
   * 
   * @param text String to check (anything else okay).
   * @return true if text is a reserved type, false otherwise.
   */
  public static boolean isFreeRTOSReservedType(String text) {
    List<String> list = Arrays.asList(FREERTOS_RESERVED_TYPES);
    // Only the base name is checked, by adding the suffix: "xTask" gives "xTaskHandle" and returns
    // true. The full type "xTaskHandle" gives "xTaskHandleHandle" and returns false, and null
    // gives "nullHandle", which is false.
    String type = text + "Handle";

    return list.contains(type);
  }

  /**
   * Computes the size in bytes of a queue item type. Composite items types are not handled
   * (e.g. elements made of structure).
   *
   * @param elementSize String containing the size of a QueueItem.
   * @return the QueueItem size, or -1 if the type is not recognized.
   */
  public static int computesTypeSize(String elementSize) {
    // A plain integer string is returned as parsed, so "0" returns 0 and "-1" returns -1, the same
    // value as an unrecognized type.
    int elementSizeNb = 0;
    try {
      // parseInt does not trim, so " 4" fails here. Its trimmed form "4" then matches no case
      // below and returns -1 unless a define is named "4". A null argument also fails here and
      // then throws NullPointerException at trim below.
      elementSizeNb = Integer.parseInt(elementSize);
    } catch (Exception e) {
      // The split pieces are only logged; the size is chosen from the whole trimmed string.
      String[] strings = elementSize.trim().split(" ");
      LOGGER.debug("AFTER SPLIT: ");
      for (String s : strings) {
        LOGGER.debug("SPLIT: ===" + s + "===");
      }

      String size = elementSize.trim();
      // The exact, case-sensitive names are matched first. Anything else, such as "unsigned char",
      // falls to the substring rules in default.
      switch (size) {

        case "uint8_t":
        case "int8_t":
        case "char":
        case "portCHAR":
          elementSizeNb = 1;
          break;

        case "uint16_t":
        case "int16_t":
        case "short":
        case "portSHORT":
          elementSizeNb = 2;
          break;

        case "uint32_t":
        case "int32_t":
        case "int":
        case "long":
        case "float":
          elementSizeNb = 4;
          break;

        case "uint64_t":
        case "int64_t":
        case "double":
          elementSizeNb = 8;
          break;


        default:
          // The order of these substring tests sets the result. The pointer test comes first so
          // "char *" gives 4, not 1. "short int" gives 2 because short is tested before int, and
          // "long long int" and "long double" give 8 because they are tested before int and long.
          // "uint8_t" and "uint16_t" match through "int8_t" and "int16_t". Any name containing
          // "int" or "long", such as "point", gives 4 and never reaches the define lookup.
          if (elementSize.contains("*")) {
            /* pointer */
            elementSizeNb = 4;
          } else if (elementSize.contains("char") || elementSize.contains("int8_t")) {
            elementSizeNb = 1;
          } else if (elementSize.contains("short") || elementSize.contains("int16_t")) {
            elementSizeNb = 2;
          } else if (elementSize.contains("int64_t") || elementSize.contains("long long") || elementSize.contains("double")) {
            elementSizeNb = 8;
          } else if (elementSize.contains("int") || elementSize.contains("long")) {
            elementSizeNb = 4;

          } else {
            // unknown type unless it matches a user define with an integer value
            elementSizeNb = -1;

            // The define name must equal the trimmed text exactly. If no define matches, or the
            // matching value is not a plain integer, the result stays -1.
            Map<String, String> userDefines = MxSystem.getMxSystem().getDefines();
            for (String define : userDefines.keySet()) {
              if (size.equals(define)) {
                LOGGER.debug(define + " " + userDefines.get(define));

                /* Only defines whose value is a plain integer are handled; defines built from
                 * expressions or other defines are not. */
                String value = userDefines.get(define);
                try {
                  // The define's value is used as is, so a define of 0 or a negative number is
                  // returned unchanged.
                  elementSizeNb = Integer.parseInt(value); // simple case
                } catch (NumberFormatException nfe) {
                  /* complex case not handled */
                  LOGGER.debug("COMPLEX USER CONSTANT VALUE DETECTED: " + value);
                }
              }
            }
          }
          break;
      }
    }

    // The result is a size in bytes, or -1 when the type is not recognized. It can also be any
    // value parsed directly from the input, including 0 or a negative number.
    return elementSizeNb;
  }
}
