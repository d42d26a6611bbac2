package com.ixleza.fonts;

/** Matches fonts by the name they carry in embedded documents. */
class EmbeddingNamePredicate implements FontInfoPredicate {
  private final String embeddingName;

  EmbeddingNamePredicate(String embeddingName) {
    this.embeddingName = embeddingName;
  }

  public boolean matches(FontInfo font) {
    return embeddingName != null && embeddingName.equals(font.getEmbeddingName());
  }
}
